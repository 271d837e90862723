/*
 * Checks that after CatchCrash.init an exception escaping a background thread reaches the given
 * handler with that thread's name and message.
 */
package com.syrifen.liblibrary.utils;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatchCrashTest {

    /**
     * Read when JUnit builds the instance, before init replaces it, so tearDown can put the
     * earlier handler back for later tests.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void anUncaughtExceptionReachesTheHandler() throws Exception {
        List<String> caught = new CopyOnWriteArrayList<>();
        CatchCrash.init((t, e) -> caught.add(t.getName() + ": " + e.getMessage()));

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "worker");
        worker.start();
        // The uncaught handler runs on the worker before it terminates, so after join the list
        // already holds its entry.
        worker.join();

        assertEquals("[worker: boom]", caught.toString());
    }
}
