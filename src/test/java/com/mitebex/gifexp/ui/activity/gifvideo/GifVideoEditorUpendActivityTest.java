/*
 * Robolectric tests for the reverse editor screen. setUp makes a clip whose brightness rises with
 * time. The reversed() helper starts the activity on that clip, taps save and waits for the OK
 * button. The first test checks the result OK hands back, and its frame order. The second test
 * checks what back does once a result exists: one dialog button keeps the output, and the other
 * deletes it and returns the screen to its save state.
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

import com.mitebex.gifexp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifVideoEditorUpendActivityTest {

    private String clip;

    @Before
    public void setUp() throws Exception {
        appStarted();
        // Brightness rises with time, so the order of the frames shows in their brightness.
        clip = clip("ramp", "color=c=black", ",geq=lum='T*100':cb=128:cr=128");
    }

    /**
     * Starts a fresh activity on the ramp clip and returns only once tv_gif_ok is visible. That is
     * the sign the reversed output exists, so callers can tap OK or back straight away.
     */
    private GifVideoEditorUpendActivity reversed() throws Exception {
        GifVideoEditorUpendActivity activity = start(GifVideoEditorUpendActivity.class, clip);
        activity.findViewById(R.id.tv_fig_save).performClick();
        // OK is shown only after saving has produced a result, so the helper waits on that state
        // rather than for a fixed delay.
        waitUntil(() -> activity.findViewById(R.id.tv_gif_ok).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void saveReversesTheClipAndOkReturnsIt() throws Exception {
        GifVideoEditorUpendActivity activity = reversed();
        activity.findViewById(R.id.tv_gif_ok).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String out = shadowOf(activity).getResultIntent().getStringExtra("path");
        assertFalse(out.equals(clip));
        // Reversing must keep the length: the output has to last 2 seconds, give or take 0.2.
        assertEquals(2.0, duration(out), 0.2);
        // With lum = T*100, the source frame at 1.9 s has a brightness of about 190. After
        // reversal it becomes the first frame, so it is above 150.
        assertTrue(mean(frame(out, 0)) > 150);
        // The source's first frame has brightness 0 and ends up at the end, so the last frame is
        // below 50.
        assertTrue(mean(frame(out, 1.9)) < 50);
    }

    @Test
    public void backAfterAResultOffersToKeepEditingOrDropsTheResult() throws Exception {
        // The first run's output path tells the test which folder the outputs go into. The second
        // reversed() run then writes a newer file into the same folder.
        GifVideoEditorUpendActivity activity = reversed();
        activity.findViewById(R.id.tv_gif_ok).performClick();
        String out = shadowOf(activity).getResultIntent().getStringExtra("path");
        activity = reversed();
        View back = activity.findViewById(R.id.iv_gif_back);

        // "继续编辑" keeps the result.
        back.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_right).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_gif_ok).getVisibility());
        assertTrue(new File(out).exists());

        // "重新编辑" drops it: the file goes, and the next back leaves.
        File second = newestIn(new File(out).getParentFile());
        back.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        assertFalse(second.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_fig_save).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_gif_ok).getVisibility());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the file with the greatest lastModified. With >=, a tie goes to the file listed
     * later. An empty folder gives null, and a path that is not a directory makes listFiles return
     * null, so the loop throws NullPointerException.
     */
    private static File newestIn(File dir) {
        File newest = null;
        for (File f : dir.listFiles()) {
            if (newest == null || f.lastModified() >= newest.lastModified()) {
                newest = f;
            }
        }
        return newest;
    }
}
