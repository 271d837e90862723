/*
 * Robolectric tests of the splash screen's privacy gate and where it sends the user next. setUp
 * starts the test backend and keeps its server handle, gives the application a native library
 * directory, and forces Fresco back to uninitialised so each test can check whether agreeing
 * started it. nextStarted waits on the backend for the next started activity and consumes it. One
 * test refuses the privacy dialog. The other agrees, follows the chain splash → splash ad → main,
 * then starts the splash again after adding a server message that turns the ad off.
 */
package com.mitebex.gifexp.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.api.TestBackend;
import com.api.server.BackendServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lib.pay.R;
import com.login.dialog.PrivacyDialog;
import com.mitebex.gifexp.helper.SpHelper;
import com.syrifen.liblibrary.LibTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;
    /**
     * Kept so a test can add server messages between two splash starts.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        LibTest.reset();
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // The host's part: a device names the app's native library directory, which Fresco needs.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        // Earlier tests in this JVM may have started Fresco; shutDown leaves its flag set.
        Fresco.shutDown();
        // Fresco.shutDown leaves this private static flag true, so it is cleared by reflection;
        // without this, hasBeenInitialized would read true in the disagree test.
        Field initialized = Fresco.class.getDeclaredField("sIsInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /**
     * Activity starts can come after backend replies, so this polls until one is queued, then
     * takes it off the queue; a later call sees only starts after this one.
     */
    private Intent nextStarted() throws InterruptedException {
        TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void disagreeClosesTheAppWithNoSdkStarted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());

        // The left button refuses: the splash finishes, Fresco stays off, the first-run flag stays
        // set and nothing else is launched.
        dialog.findViewById(R.id.dlg_left_btn).performClick();

        assertTrue(splash.isFinishing());
        assertFalse(Fresco.hasBeenInitialized());
        assertTrue(SpHelper.isFirst());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void agreeStartsTheSdksChecksAdsThenSplashAdThenMainAndASecondStartSkipsTheDialog() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_right_btn).performClick();
        // Agreeing starts the SDKs at once, before any next screen is chosen.
        assertTrue(Fresco.hasBeenInitialized());

        // The backend lists no "no ad" message for this channel, so the splash ad screen comes.
        Intent ad = nextStarted();
        assertEquals(SplashAdActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SplashAdActivity splashAd = Robolectric.buildActivity(SplashAdActivity.class, ad).setup().get();
        // A simulated five seconds lets the splash ad screen's delayed steps run until it moves on
        // to the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splashAd.isFinishing());
        // Main is the only start after the ad; nothing else is queued.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        // Second start: no dialog; message 200 for this channel turns the ad off, so Main comes next.
        server.addMessage(200, "39002");
        // Counted before the second start so the check below shows that no new dialog appeared,
        // not that none ever existed.
        int dialogs = ShadowDialog.getShownDialogs().size();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // With message 200 on channel "39002", the ad is skipped and the second start goes
        // straight to Main.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
