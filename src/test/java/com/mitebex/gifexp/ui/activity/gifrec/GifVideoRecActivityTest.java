/*
 * Robolectric tests of the camera recorder screen, run on a simulated device. setUp adds shared
 * storage access, a flash and two cameras with a 480p profile. recorder() opens the screen from
 * the main screen with the camera allowed and reports the preview surface as created. press()
 * holds the record button until Robolectric's MediaRecorder is recording, then writes a real clip
 * to its output path. The tests check the flash and camera toggles, release-to-cutter, the
 * 10-second stop and an early release under a shadow whose stop fails without output. The last
 * test checks that a refused camera leads to the no-permission screen, which opens the recorder
 * once the permission is granted.
 */
package com.mitebex.gifexp.ui.activity.gifrec;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.record.GifIMediaRecorder;
import com.mitebex.gifexp.ui.activity.MainActivity;
import com.mitebex.gifexp.ui.activity.gifvideo.GifVideoCutActivity;
import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.ui.act.LibNoPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GifVideoRecActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        LibTest.reset();
        app = RuntimeEnvironment.getApplication();
        // The device: shared storage the app may use, a back camera with a flash and a front one.
        ShadowEnvironment.addExternalDir("sdcard");
        // Allows the manage-storage app op for this app's uid and package, so storage checks pass
        // without a prompt.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // facing = id gives camera 0 facing back and camera 1 facing front, each with a 720x480,
        // 30 fps 480p profile.
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
            ShadowCamcorderProfile.addProfile(id, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                10, CamcorderProfile.QUALITY_480P, 2, 2, 2_000_000, 30, 720, 480, 3, 96_000, 48_000, 1));
        }
    }

    private static void idleFor(long ms) {
        // Moves the simulated clock on by ms and runs everything due in that span, including
        // delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads a private field declared on type, which need not be owner's runtime class; the cast to
     * T is unchecked, so a wrong T fails only where the value is used.
     */
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Main screen, "拍摄" with the camera allowed: the recorder, once its preview surface exists. */
    private GifVideoRecActivity recorder() throws Exception {
        // Granted before the click, so the main screen starts the recorder at once, with no
        // permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_rec).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GifVideoRecActivity.class.getName(), intent.getComponent().getClassName());
        GifVideoRecActivity rec = Robolectric.buildActivity(GifVideoRecActivity.class, intent).setup().get();
        // The window makes the preview surface after the screen has resumed.
        SurfaceView surface = rec.findViewById(R.id.gif_sfv);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Every callback gets the same fake holder, as the window would pass one surface to all of
        // them.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return rec;
    }

    private static GifIMediaRecorder media(GifVideoRecActivity rec) throws Exception {
        // The activity's private recorder wrapper, which also gives access to the camera in use.
        return field(rec, GifVideoRecActivity.class, "mediaRecorder");
    }

    private static void touch(android.view.View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and (10, 10) lies inside the button, so the view
        // takes it as a fresh touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** Holds the button until recording starts; returns where the recorder writes. */
    private static String press(GifVideoRecActivity rec) throws Exception {
        touch(rec.findViewById(R.id.rb_start), MotionEvent.ACTION_DOWN);
        // 600 ms of simulated time is enough for recording to start after the press.
        idleFor(600);
        // The platform MediaRecorder is a field declared on the wrapper's superclass, so the
        // lookup uses that class.
        MediaRecorder recorder = field(media(rec), media(rec).getClass().getSuperclass(), "mediaRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // The recorder uses the camera the preview runs on.
        assertEquals(media(rec).getCamera(), shadowOf(recorder).getCamera());
        // Robolectric's recorder writes nothing: put a real clip where the device's would be.
        String out = shadowOf(recorder).getOutputPath();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=320x240:r=10:d=2",
            "-pix_fmt", "yuv420p", out);
        return out;
    }

    @Test
    public void previewsTogglesFlashAndCameraRecordsOnLongPressAndReleaseOpensTheCutter() throws Exception {
        GifVideoRecActivity rec = recorder();
        Camera back = media(rec).getCamera();
        assertTrue(shadowOf(back).isPreviewing());
        // Camera 0, the back one, opens first.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        ImageView flash = rec.findViewById(R.id.iv_change_flash);
        flash.performClick();
        // One tap turns on torch mode and the open icon; a second turns it off again.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back.getParameters().getFlashMode());
        assertEquals(R.mipmap.ic_gif_flash_open, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, back.getParameters().getFlashMode());
        assertEquals(R.mipmap.ic_gif_flash_close, shadowOf(flash.getDrawable()).getCreatedFromResId());

        rec.findViewById(R.id.iv_change_camera).performClick();
        // Switching releases the old camera before the other is opened and previewing.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(media(rec).getCamera()).isPreviewing());
        rec.findViewById(R.id.iv_change_camera).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        String out = press(rec);
        // Two seconds of simulated recording before the release.
        idleFor(2000);
        touch(rec.findViewById(R.id.rb_start), MotionEvent.ACTION_UP);
        idleFor(600);
        Intent cut = shadowOf(rec).getNextStartedActivity();
        assertEquals(GifVideoCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(out, cut.getStringExtra("path"));
        // After two switches the back camera, id 0, is in use again, and the cutter is told so.
        assertEquals(0, cut.getIntExtra("cameraSwitch", -1));
        // Non-empty because press() wrote the ffmpeg clip to this path.
        assertTrue(new File(out).length() > 0);
        assertTrue(rec.isFinishing());
    }

    @Test
    public void aLongPressStopsByItselfAt10Seconds() throws Exception {
        GifVideoRecActivity rec = recorder();
        String out = press(rec);
        // Recording began within press()'s 600 ms, so after 9 s at most 9.6 s are recorded and
        // nothing has opened.
        idleFor(9000);
        assertNull(shadowOf(rec).getNextStartedActivity());
        // 1.6 s more brings the recording to at least 10 s, so it has stopped and opened the
        // cutter with no release.
        idleFor(1600);
        Intent cut = shadowOf(rec).getNextStartedActivity();
        assertEquals(GifVideoCutActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(out, cut.getStringExtra("path"));
    }

    /** A device's recorder: stop throws while nothing has been written yet, as before a first frame. */
    @Implements(MediaRecorder.class)
    public static class ShadowDeviceMediaRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // A missing output file stands for no frames written yet; press() writes a clip there,
            // so a later stop passes.
            if (!new File(getOutputPath()).exists()) {
                throw new RuntimeException("stop failed.");
            }
            super.stop();
        }
    }

    @Test
    @Config(shadows = ShadowDeviceMediaRecorder.class)
    public void aReleaseRightAfterRecordingStartsFreesTheRecorderAndTheNextPressRecords() throws Exception {
        GifVideoRecActivity rec = recorder();
        touch(rec.findViewById(R.id.rb_start), MotionEvent.ACTION_DOWN);
        idleFor(600);
        MediaRecorder first = field(media(rec), media(rec).getClass().getSuperclass(), "mediaRecorder");
        touch(rec.findViewById(R.id.rb_start), MotionEvent.ACTION_UP);
        idleFor(600);
        // Nothing was recorded: the recorder is given back, and no cutter opens on an empty file.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        assertNull(shadowOf(rec).getNextStartedActivity());

        String out = press(rec);
        touch(rec.findViewById(R.id.rb_start), MotionEvent.ACTION_UP);
        idleFor(600);
        // The second press writes real output, so stop passes and the cutter opens with that path.
        assertEquals(out, shadowOf(rec).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void aRefusedCameraLeadsToTheNoPermissionScreenWhichOpensTheRecorderOnceAllowed() throws Exception {
        // No camera permission has been granted in this test, so the rec button goes through the
        // permission flow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_rec).performClick();
        // tv_ensure confirms the explaining dialog, which leads to the system permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The request is answered by hand with a denial, since Robolectric does not answer it.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            new int[]{PackageManager.PERMISSION_DENIED});

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LibNoPermissionActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LibNoPermissionActivity> screen = Robolectric.buildActivity(LibNoPermissionActivity.class, intent).setup();
        assertFalse(screen.get().isFinishing());

        // Allowed in the system settings, then back.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming stands in for coming back from the system settings; on resume the
        // screen checks again and, now allowed, opens the recorder and finishes.
        screen.pause().resume();
        intent = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(GifVideoRecActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(screen.get().isFinishing());
    }
}
