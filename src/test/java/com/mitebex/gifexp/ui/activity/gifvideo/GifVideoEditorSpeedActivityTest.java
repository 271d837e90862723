/*
 * Tests the speed editor. A helper starts the editor on a clip, checks a speed radio button,
 * saves, waits for OK to show, clicks it and returns the result path. The durations of the 2x and
 * 0.5x outputs are checked against a 2 s source. A second test follows the progress dialog on a
 * good clip and on a file that is not a video. The bad file must leave the speed directory's file
 * count unchanged, and its OK shows an error toast without finishing.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.utils.FileNameUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifVideoEditorSpeedActivityTest {

    @Before
    public void setUp() {
        appStarted();
    }

    /**
     * Each call starts a fresh editor, so the two calls in one test share no activity state;
     * button is the id of the speed to check.
     */
    private String speed(String clip, int button) throws Exception {
        GifVideoEditorSpeedActivity activity = start(GifVideoEditorSpeedActivity.class, clip);
        ((RadioGroup) activity.findViewById(R.id.speed_radio_group)).check(button);
        activity.findViewById(R.id.tv_fig_save).performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_gif_ok).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tv_gif_ok).performClick();
        // The result code is read after OK, which is what sets RESULT_OK and the "path" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("path");
    }

    @Test
    public void twiceAsFastHalvesTheDurationHalfAsFastDoublesIt() throws Exception {
        String clip = clip("blue", "color=c=blue", "");
        // A 2 s clip at 2x should last 1 s, and at 0.5x it should last 4 s, each within 0.2 s.
        assertEquals(1.0, duration(speed(clip, R.id.speed_2x)), 0.2);
        assertEquals(4.0, duration(speed(clip, R.id.speed_05x)), 0.2);
    }

    @Test
    public void progressDialogShowsWhileFfmpegRunsAndAFailureLeavesNoOutput() throws Exception {
        // A good clip: the dialog is up while ffmpeg works and gone when it is done.
        String clip = clip("green", "color=c=green", "");
        GifVideoEditorSpeedActivity activity = start(GifVideoEditorSpeedActivity.class, clip);
        ((RadioGroup) activity.findViewById(R.id.speed_radio_group)).check(R.id.speed_2x);
        activity.findViewById(R.id.tv_fig_save).performClick();
        // Read straight after the click, before any waiting, so the dialog must already be showing
        // while ffmpeg works.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitUntil(() -> activity.findViewById(R.id.tv_gif_ok).getVisibility() == View.VISIBLE);
        assertFalse(progress.isShowing());

        // A file ffmpeg cannot read: the dialog closes, nothing is written, OK tells the error.
        File bad = new File(clip + ".bad.mp4");
        try (FileWriter w = new FileWriter(bad)) {
            w.write("not a video");
        }
        File dir = FileNameUtils.getSpeedDir();
        // Counted before the run, so any file written by the failing command would raise the
        // count.
        int before = dir.list().length;
        GifVideoEditorSpeedActivity failing = start(GifVideoEditorSpeedActivity.class, bad.getPath());
        ((RadioGroup) failing.findViewById(R.id.speed_radio_group)).check(R.id.speed_2x);
        failing.findViewById(R.id.tv_fig_save).performClick();
        Dialog failingProgress = ShadowDialog.getLatestDialog();
        assertTrue(failingProgress.isShowing());
        // Only the dialog closing is awaited, since on failure tv_gif_ok is not what signals the
        // end.
        waitUntil(() -> !failingProgress.isShowing());
        assertEquals(before, dir.list().length);
        // OK after a failed run shows the error toast and leaves the activity open.
        failing.findViewById(R.id.tv_gif_ok).performClick();
        assertEquals("视频出错，请重新生成", ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
    }
}
