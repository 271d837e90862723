package com.syrifen.liblibrary;

import android.os.Looper;

import com.syrifen.liblibrary.utils.LibUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test plumbing: a fresh library state per test, and waiting for work posted from other threads.
 */
public class LibTest {

    /**
     * LibUtils keeps the first context for the whole process, which outlives one test's
     * Application; forget it so the next BaseActivity (or init) sets the current one.
     */
    public static void reset() throws Exception {
        Field context = LibUtils.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
    }

    /**
     * Polls for up to 10 s. Each round first runs what other threads posted to the main looper,
     * then fails the test once time is up.
     */
    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
