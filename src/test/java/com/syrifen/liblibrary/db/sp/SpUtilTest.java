/*
 * Stores a list of file names through SpUtil, after resetting the library and initialising it with
 * the Robolectric application. It then reads the list back twice under the same two keys and
 * expects an equal object each time.
 */
package com.syrifen.liblibrary.db.sp;

import android.app.Application;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpUtilTest {

    @Test
    public void keepsAnObjectAcrossReads() throws Exception {
        LibTest.reset();
        LibUtils.init(RuntimeEnvironment.getApplication());
        ArrayList<String> works = new ArrayList<>(Arrays.asList("a.gif", "b.gif"));

        SpUtil.putObject(works, "works", "list");
        assertEquals(works, SpUtil.getObject("works", "list"));
        // The second read must match as well, so a read that changes or drops the stored value
        // would fail here.
        assertEquals(works, SpUtil.getObject("works", "list"));
    }
}
