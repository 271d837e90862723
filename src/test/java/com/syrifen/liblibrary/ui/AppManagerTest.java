/*
 * Checks the double-back exit rule: the first shouldExit call returns false and shows the
 * exit_hint toast, and a second call right after it returns true.
 */
package com.syrifen.liblibrary.ui;

import android.app.Application;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.R;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppManagerTest {

    @Test
    public void firstBackShowsHintSecondWithinTwoSecondsExits() throws Exception {
        // The library is reset and re-initialised first, so the first call below is always treated
        // as the first press.
        LibTest.reset();
        Application app = RuntimeEnvironment.getApplication();
        LibUtils.init(app);

        assertFalse(AppManager.getInstance().shouldExit());
        assertEquals(app.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        // Runs at once after the first call, well inside the window, so it counts as the second
        // press.
        assertTrue(AppManager.getInstance().shouldExit());
    }
}
