/*
 * Tests the crop editor, where a rectangle on GifCutView, dragged by synthetic touches, picks the
 * region to keep. The save button runs ffmpeg to write a clip of that size, and OK returns it as
 * the activity's "path" result. Cases cover the untouched whole-frame rectangle being refused, a
 * rotated front-camera clip, and a file name containing a space under an Arabic locale. A last
 * case saves while another ffmpeg command is running. A successful save shows up as tv_gif_ok
 * turning visible, which the tests poll for with the main looper idled.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mitebex.gifexp.R;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.mitebex.gifexp.ui.widget.GifCutView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifVideoEditorCutActivityTest {

    @Before
    public void setUp() {
        appStarted();
    }

    /**
     * Sends one event whose down time and event time are both now, with no meta state, and
     * recycles it once it has been dispatched.
     */
    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Drags the top left corner in by a quarter of the frame. */
    private static void quarterIn(GifCutView cut) {
        // The rectangle is centred in the view, so its corner lies half the spare space in: a
        // 400-wide view with a 320-wide rectangle gives left = 40.
        float left = (cut.getWidth() - cut.getRectWidth()) / 2f, top = (cut.getHeight() - cut.getRectHeight()) / 2f;
        // Pressing 2 px inside the corner keeps the touch on the rectangle rather than just
        // outside it.
        touch(cut, MotionEvent.ACTION_DOWN, left + 2, top + 2);
        // Moving by a quarter of the rectangle's size leaves three quarters of it, which is
        // 240x180 of a 320x240 clip.
        touch(cut, MotionEvent.ACTION_MOVE, left + 2 + cut.getRectWidth() / 4f, top + 2 + cut.getRectHeight() / 4f);
        touch(cut, MotionEvent.ACTION_UP, left + 2 + cut.getRectWidth() / 4f, top + 2 + cut.getRectHeight() / 4f);
    }

    @Test
    public void theDraggedRectangleBecomesTheOutputSize() throws Exception {
        String clip = clip("bars", "color=c=orange", "");
        GifVideoEditorCutActivity activity = start(GifVideoEditorCutActivity.class, clip);
        GifCutView cut = activity.findViewById(R.id.gif_ct_view);
        assertEquals(View.VISIBLE, cut.getVisibility());

        // The untouched rectangle is the whole frame, which is refused.
        float[] whole = cut.getCutArr();
        // getCutArr holds left, top, right and bottom relative to the rectangle; untouched, these
        // are 0, 0 and its full width and height, within half a pixel.
        assertArrayEquals(new float[]{0, 0, cut.getRectWidth(), cut.getRectHeight()}, whole, 0.5f);
        activity.findViewById(R.id.tv_fig_save).performClick();
        // Saving the whole frame is refused with a toast, and no ffmpeg run is started.
        assertEquals("请选择要裁剪的区间", ShadowToast.getTextOfLatestToast());

        quarterIn(cut);
        float[] arr = cut.getCutArr();
        // The kept fraction times the source size, truncated: (rectWidth − rectWidth/4) /
        // rectWidth × 320 = 240, and 0.75 × 240 = 180 for the height.
        int w = (int) ((arr[2] - arr[0]) / cut.getRectWidth() * 320);
        int h = (int) ((arr[3] - arr[1]) / cut.getRectHeight() * 240);
        assertEquals(240, w);
        assertEquals(180, h);

        activity.findViewById(R.id.tv_fig_save).performClick();
        // tv_gif_ok turning visible marks the end of the ffmpeg run; waitUntil idles the looper so
        // the callback reaches the UI.
        waitUntil(() -> activity.findViewById(R.id.tv_gif_ok).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_gif_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String out = shadowOf(activity).getResultIntent().getStringExtra("path");
        // The returned clip's size must equal the width and height worked out from the rectangle.
        assertArrayEquals(new int[]{w, h}, size(out));
    }

    @Test
    public void aFrontCameraClipIsCutWhereTheRectangleIsShown() throws Exception {
        // A front-camera recording: stored 320x240 and shown turned, 240x320, with its top 70 rows
        // red and the rest blue.
        String clip = clip("front", "color=c=blue", ",drawbox=x=250:y=0:w=70:h=240:c=red:t=fill");
        // A stream copy adds rotate=90, and the result is renamed over the original path, so the
        // shadow metadata that clip() registered (320x240) still applies to it.
        File turned = new File(clip + ".turned.mp4");
        run("ffmpeg", "-v", "error", "-y", "-i", clip, "-c", "copy", "-metadata:s:v:0", "rotate=90", turned.getPath());
        assertTrue(turned.renameTo(new File(clip)));
        // Built by hand so cameraSwitch can be 1 instead of the -1 that start() sets; the 500 ms
        // idle copies what start() does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifVideoEditorCutActivity.class)
            .putExtra("path", clip).putExtra("cameraSwitch", 1);
        GifVideoEditorCutActivity activity = Robolectric.buildActivity(GifVideoEditorCutActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        quarterIn(activity.findViewById(R.id.gif_ct_view));

        activity.findViewById(R.id.tv_fig_save).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_gif_ok).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_gif_ok).performClick();
        String out = shadowOf(activity).getResultIntent().getStringExtra("path");
        // A quarter in on the shown 240x320 frame is column 60, row 80: the 180x240 cut starts below
        // the red.
        assertArrayEquals(new int[]{180, 240}, size(out));
        // The first bytes of frame 0 are the top-left pixel: low red and high blue mean the cut
        // begins in the blue, below the 70-row red band.
        byte[] rgb = frame(out, 0);
        assertTrue((rgb[0] & 0xff) < 100 && (rgb[2] & 0xff) > 200);
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void aClipWithASpaceInItsNameIsCroppedOnAnArabicDevice() throws Exception {
        // The space in "my bars" puts a space into the path that is handed to ffmpeg.
        String clip = clip("my bars", "color=c=orange", "");
        GifVideoEditorCutActivity activity = start(GifVideoEditorCutActivity.class, clip);
        quarterIn(activity.findViewById(R.id.gif_ct_view));
        activity.findViewById(R.id.tv_fig_save).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_gif_ok).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_gif_ok).performClick();
        // The same quarter drag as on the default locale must give 240x180 here too.
        assertArrayEquals(new int[]{240, 180}, size(shadowOf(activity).getResultIntent().getStringExtra("path")));
    }

    @Test
    public void savingWhileAnotherFfmpegCommandRunsClosesTheProgress() throws Exception {
        String clip = clip("bars", "color=c=orange", "");
        GifVideoEditorCutActivity activity = start(GifVideoEditorCutActivity.class, clip);
        quarterIn(activity.findViewById(R.id.gif_ct_view));
        // Another part of the app is still running ffmpeg (real time, about two seconds).
        AtomicBoolean otherDone = new AtomicBoolean();
        // -re reads the silent source at real-time speed for 2 s, so this command is still running
        // when save is clicked.
        FFmpeg.getInstance(activity).execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", "2", "-f", "null", "-"},
            new ExecuteBinaryResponseHandler() {
                @Override
                public void onFinish() {
                    otherDone.set(true);
                }
            });
        activity.findViewById(R.id.tv_fig_save).performClick();
        // The dialog shown by the save click, that is, its progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits for the other command's onFinish, after which the save has had its chance to run
        // or be turned away.
        waitUntil(() -> otherDone.get());
        // The progress dialog is closed and OK is still hidden, so the save produced no result.
        assertFalse(progress.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_gif_ok).getVisibility());
    }
}
