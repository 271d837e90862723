package com.mitebex.gifexp.ui.activity.gifvideo;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mitebex.gifexp.R;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.mitebex.gifexp.ui.widget.GifCutView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void theDraggedRectangleBecomesTheOutputSize() throws Exception {
        String clip = clip("bars", "color=c=orange", "");
        GifVideoEditorCutActivity activity = start(GifVideoEditorCutActivity.class, clip);
        GifCutView cut = activity.findViewById(R.id.gif_ct_view);
        assertEquals(View.VISIBLE, cut.getVisibility());

        // The untouched rectangle is the whole frame, which is refused.
        float[] whole = cut.getCutArr();
        assertArrayEquals(new float[]{0, 0, cut.getRectWidth(), cut.getRectHeight()}, whole, 0.5f);
        activity.findViewById(R.id.tv_fig_save).performClick();
        assertEquals("请选择要裁剪的区间", ShadowToast.getTextOfLatestToast());

        // Drag the top left corner in by a quarter of the frame.
        float left = (cut.getWidth() - cut.getRectWidth()) / 2f, top = (cut.getHeight() - cut.getRectHeight()) / 2f;
        touch(cut, MotionEvent.ACTION_DOWN, left + 2, top + 2);
        touch(cut, MotionEvent.ACTION_MOVE, left + 2 + cut.getRectWidth() / 4f, top + 2 + cut.getRectHeight() / 4f);
        touch(cut, MotionEvent.ACTION_UP, left + 2 + cut.getRectWidth() / 4f, top + 2 + cut.getRectHeight() / 4f);
        float[] arr = cut.getCutArr();
        int w = (int) ((arr[2] - arr[0]) / cut.getRectWidth() * 320);
        int h = (int) ((arr[3] - arr[1]) / cut.getRectHeight() * 240);
        assertEquals(240, w);
        assertEquals(180, h);

        activity.findViewById(R.id.tv_fig_save).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_gif_ok).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_gif_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String out = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertArrayEquals(new int[]{w, h}, size(out));
    }

    /** Drags the top left corner in by a quarter of the frame. */
    private static void dragCorner(GifCutView cut) {
        float left = (cut.getWidth() - cut.getRectWidth()) / 2f + 2, top = (cut.getHeight() - cut.getRectHeight()) / 2f + 2;
        touch(cut, MotionEvent.ACTION_DOWN, left, top);
        touch(cut, MotionEvent.ACTION_MOVE, left + cut.getRectWidth() / 4f, top + cut.getRectHeight() / 4f);
        touch(cut, MotionEvent.ACTION_UP, left + cut.getRectWidth() / 4f, top + cut.getRectHeight() / 4f);
    }

    @Test
    @Config(qualifiers = "ar-rEG")
    public void aClipWithASpaceInItsNameIsCroppedOnAnArabicDevice() throws Exception {
        String clip = clip("my bars", "color=c=orange", "");
        GifVideoEditorCutActivity activity = start(GifVideoEditorCutActivity.class, clip);
        dragCorner(activity.findViewById(R.id.gif_ct_view));
        activity.findViewById(R.id.tv_fig_save).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_gif_ok).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_gif_ok).performClick();
        assertArrayEquals(new int[]{240, 180}, size(shadowOf(activity).getResultIntent().getStringExtra("path")));
    }

    @Test
    public void savingWhileAnotherFfmpegCommandRunsClosesTheProgress() throws Exception {
        String clip = clip("bars", "color=c=orange", "");
        GifVideoEditorCutActivity activity = start(GifVideoEditorCutActivity.class, clip);
        dragCorner(activity.findViewById(R.id.gif_ct_view));
        // Another part of the app is still running ffmpeg (real time, about two seconds).
        AtomicBoolean otherDone = new AtomicBoolean();
        FFmpeg.getInstance(activity).execute(new String[]{"-re", "-f", "lavfi", "-i", "anullsrc", "-t", "2", "-f", "null", "-"},
            new ExecuteBinaryResponseHandler() {
                @Override
                public void onFinish() {
                    otherDone.set(true);
                }
            });
        activity.findViewById(R.id.tv_fig_save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> otherDone.get());
        assertFalse(progress.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_gif_ok).getVisibility());
    }
}
