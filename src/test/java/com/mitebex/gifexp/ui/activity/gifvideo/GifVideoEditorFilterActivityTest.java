/*
 * Tests the filter editor on a plain red clip. While entry 0 is selected, OK is refused and the
 * activity stays open. Picking entry 2 and then entry 1 leaves the selection circle on entry 1
 * alone, and OK then renders that filter into a new clip returned as "path". Frames at 1 s of the
 * source and of the output are compared by their first pixel.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mitebex.gifexp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifVideoEditorFilterActivityTest {

    @Before
    public void setUp() {
        appStarted();
    }

    @Test
    public void aPickedFilterIsRenderedIntoTheSavedClipNoneKeepsIt() throws Exception {
        String clip = clip("red", "color=c=red", "");
        GifVideoEditorFilterActivity activity = start(GifVideoEditorFilterActivity.class, clip);
        RecyclerView filters = activity.findViewById(R.id.rv_filter);
        assertEquals(View.VISIBLE, filters.getVisibility());

        // At the start "None" (entry 0) is chosen: OK is refused and the clip stays as it is.
        activity.findViewById(R.id.tv_gif_ok).performClick();
        assertEquals("请选择要添加的滤镜", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // "怀旧", then "黑白": only "黑白" keeps the selection circle.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        Thread.sleep(600);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A second of looper time runs the UI work queued by both clicks before the circles are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, filters.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_beauty_circle).getVisibility());
        assertEquals(View.VISIBLE, filters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_beauty_circle).getVisibility());

        // "黑白": the saved clip is grey where the source is red.
        activity.findViewById(R.id.tv_gif_ok).performClick();
        // OK finishes the activity only after the filtered clip is written; waitUntil idles the
        // looper meanwhile.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String out = shadowOf(activity).getResultIntent().getStringExtra("path");
        byte[] source = frame(clip, 1), filtered = frame(out, 1);
        // Bytes 0 and 1 are the red and green of the first pixel: in the source, red exceeds green
        // by more than 150.
        assertTrue((source[0] & 0xff) - (source[1] & 0xff) > 150);
        // In the output, red and green are within 10 of each other, so the red has turned grey.
        assertTrue(Math.abs((filtered[0] & 0xff) - (filtered[1] & 0xff)) < 10);
        // Filtering leaves the length unchanged, within 0.2 s of the source's 2 s.
        assertEquals(duration(clip), duration(out), 0.2);
    }
}
