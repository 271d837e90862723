/*
 * main starts the backend before Robolectric and passes its URL to the app through the
 * gifexp.api.url system property. It then runs Host with JUnitCore, prints each failure's trace
 * and exits. Host builds each screen from the intent the previous screen started, waiting on the
 * main looper for it, and the walk stops at MainActivity. If a screen starts nothing within 30
 * seconds, the run fails.
 */
package com.mitebex.gifexp;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.api.server.BackendServer;
import com.mitebex.gifexp.ui.activity.MainActivity;
import com.mitebex.gifexp.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not a test): runs the app in its host, Robolectric with native graphics,
 * from the launcher's SplashActivity through the privacy dialog and the splash ad to MainActivity,
 * against the backend stand-in. Each screen's name is printed and its picture saved as
 * target/screens/NAME.png.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("gifexp.api.url", server.url());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        // The exit status carries the result: 0 when every test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode makes draw() render real pixels, which the screenshots need.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // The host's part that Robolectric leaves out: a device always names this directory.
            app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");

            // The launcher's MAIN/LAUNCHER intent, so SplashActivity starts as it would from the
            // home screen.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(app, SplashActivity.class);
            Activity screen = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            shot("SplashActivity", screen);
            // The latest dialog after setup is the privacy dialog. It is drawn over the splash
            // screen before dlg_right_btn is clicked.
            Dialog privacy = ShadowDialog.getLatestDialog();
            shot("PrivacyDialog", screen, privacy.getWindow().getDecorView());
            privacy.findViewById(com.lib.pay.R.id.dlg_right_btn).performClick();

            // Each pass takes the next started intent and builds that class with it. It then idles
            // the main looper so posted work runs before the screen is saved.
            while (!(screen instanceof MainActivity)) {
                Intent next = nextStarted(app);
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                shot(cls.getSimpleName(), screen);
            }
        }

        /** Runs the main looper, where the app's answers arrive, until it starts another screen. */
        private static Intent nextStarted(Application app) throws InterruptedException {
            // Each wait gives up after 30 seconds of real time. Each round runs 100 ms of looper
            // time, then sleeps 20 ms so other threads can post their results.
            long end = System.currentTimeMillis() + 30000;
            while (shadowOf(app).peekNextStartedActivity() == null) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("no next screen");
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // peek leaves the intent queued; this call removes it, so the next wait needs a new
            // start.
            return shadowOf(app).getNextStartedActivity();
        }

        /** The screen, with any dialog drawn centred over it on a dimmed background. */
        private static void shot(String name, Activity activity, View... dialogs) throws Exception {
            View root = activity.getWindow().getDecorView();
            // The bitmap matches the decor view's laid-out size; a zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            for (View dialog : dialogs) {
                // An alpha of 128 out of 255 dims the screen by about half under each dialog.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                canvas.save();
                // Centres the dialog: a 1080-wide screen and a 900-wide dialog give an x shift of
                // 90. save and restore keep one dialog's shift from moving the next.
                canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
                canvas.restore();
            }
            File dir = new File("target/screens");
            dir.mkdirs();
            // The file is named after the screen, so a repeated name overwrites the earlier
            // picture.
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The name is printed only after its picture is written.
            System.out.println(name);
        }
    }
}
