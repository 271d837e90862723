/*
 * Checks that PaySuccessDialog reports success only when its tick animation ends. showTick starts
 * the animation, and idling the main looper for two seconds runs it out. After that the callback
 * has fired once and the dialog has been dismissed.
 */
package com.login.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.api.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaySuccessDialogTest {

    /**
     * Counts callback calls; a count of 0 right after showTick proves the callback is not called
     * synchronously.
     */
    private int successes;

    @Test
    public void theTickAnimationEndsInTheSuccessCallback() throws Exception {
        TestBackend.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaySuccessDialog dialog = new PaySuccessDialog(activity);
        dialog.setCallback(() -> successes++);
        dialog.show();

        dialog.showTick();
        assertEquals(0, successes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, successes);
        assertFalse(dialog.isShowing());
    }
}
