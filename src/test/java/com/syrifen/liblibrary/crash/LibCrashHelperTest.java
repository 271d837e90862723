/*
 * Checks that with debug mode off, an exception thrown inside a click wrapped in
 * LibDoubleClickListener is handed to the callback set on LibCrashHelper, and performClick returns
 * normally.
 */
package com.syrifen.liblibrary.crash;

import android.app.Application;
import android.view.View;

import com.syrifen.liblibrary.click.LibDoubleClickListener;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibCrashHelperTest {

    /**
     * LibCrashHelper and LibUtils hold static state, so each test restores debug mode and drops
     * the callback to keep later tests unaffected.
     */
    @After
    public void tearDown() {
        LibUtils.setDebugEnabled(true);
        LibCrashHelper.setCallback(null);
    }

    @Test
    public void aReleaseClickThatThrowsIsReportedToTheCallback() {
        List<Exception> reported = new ArrayList<>();
        LibCrashHelper.setCallback(reported::add);
        LibUtils.setDebugEnabled(false);
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new LibDoubleClickListener(v -> {
            throw new IllegalStateException("click failed");
        }));

        // Reaching the asserts means the exception did not escape; exactly one report should
        // arrive, carrying the thrown message.
        button.performClick();

        assertEquals(1, reported.size());
        assertEquals("click failed", reported.get(0).getMessage());
    }
}
