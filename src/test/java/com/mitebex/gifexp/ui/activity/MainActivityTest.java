/*
 * Robolectric tests of the main screen's tab bar and its back-to-exit handling. setUp resets the
 * library's test state and starts the test backend before building each fresh MainActivity. The
 * first test clicks tabs and checks both the pager's page and which tab is selected, then drives a
 * synthetic swipe through swipeLeft. The second test presses back with gaps longer than two
 * seconds and with no gap, and checks for the exit toast and for finishing.
 */
package com.mitebex.gifexp.ui.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.api.TestBackend;
import com.mitebex.gifexp.R;
import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.ui.widget.LibViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built fresh by setUp for each test, so selection and back-press state never carry over from
     * one test to the next.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Reset comes before the backend and the activity, so the screen is built against a clean
        // library state and a running backend.
        LibTest.reset();
        TestBackend.start();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * One whole press, down then up, as a device sends it; the activity gets both events.
     */
    private void back() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A left fling from the right edge in ten moves. With w = 1200: down at x 1190, moves to 1090,
     * 990 … 190, up at 200, all within 110 ms.
     */
    private void swipeLeft(LibViewPager pager) {
        long t = SystemClock.uptimeMillis();
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * w / 12f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, w / 6f, y, 0));
        // Gives the pager a simulated second to finish any settle scroll it may have started, so
        // the page read next is final.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void tabClicksSwitchPagesAndSwipingDoesNot() {
        LibViewPager pager = main.findViewById(R.id.vpMain);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.flTabMain).isSelected());

        main.findViewById(R.id.flTabMy).performClick();
        // Tab indexes as this test shows them: Main is 0, Work is 1, My is 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.flTabMy).isSelected());
        assertFalse(main.findViewById(R.id.flTabMain).isSelected());

        main.findViewById(R.id.flTabWork).performClick();
        assertEquals(1, pager.getCurrentItem());

        swipeLeft(pager);
        // The page stays at 1 after a full swipe, so only tab clicks change pages.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void backOnceShowsTheHintAndTwiceWithinTwoSecondsCloses() throws InterruptedException {
        // AppManager times the presses on the wall clock: start well past any earlier press.
        Thread.sleep(2100);
        back();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());

        // A second lone press more than two seconds after the first counts as a fresh first press,
        // so it shows the hint again instead of closing.
        Thread.sleep(2100);
        back();
        assertFalse(main.isFinishing());

        // This press comes at once after the previous one, well within the two-second window, so
        // the activity finishes.
        back();
        assertTrue(main.isFinishing());
    }
}
