package com.mitebex.gifexp.ui.activity.gifvideo;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gif.player.IjkVideoView;
import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.widget.ExtractThumbThread;
import com.mitebex.gifexp.ui.widget.VideoThumbnailView;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.syrifen.liblibrary.LibTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * A plain Application, not the app's own, so appStarted does the library setup these screens
 * expect.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifVideoCutActivityTest {

    @Before
    public void setUp() throws Exception {
        LibTest.reset();
        appStarted();
        // Frames come with the clock, so the play-head animation does not run the clip to its end
        // at once; the test moves the clock itself.
        ShadowChoreographer.setPaused(true);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsTheClipRefusesARangeOver11SecondsAndTrimsTheChosenOne() throws Exception {
        // 12 s: 2 s of test pattern, then its last frame held for 10 s.
        String clip = clip("long", "testsrc=decimals=0", ",tpad=stop_mode=clone:stop_duration=10");
        GifVideoCutActivity activity = start(GifVideoCutActivity.class, clip);
        IjkVideoView player = activity.findViewById(R.id.ijkVideoView);
        idleFor(300);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_stop).getVisibility());

        // The whole clip is the first range, and it is too long.
        activity.findViewById(R.id.tv_next).performClick();
        // The 12 s range is refused with a toast and no screen opens.
        assertEquals("请选择10秒内视频进行裁剪", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // ffmpeg runs one command at a time: the strips' thumbnails are made before the trim.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ExtractThumbThread || t.getName().equals("ffmpeg")));
        // 2 s to 5 s, as the strips leave it after a drag.
        ((VideoThumbnailView) activity.findViewById(R.id.video_thumbnail_view)).setRange(2000, 5000);
        activity.findViewById(R.id.tv_next).performClick();
        Intent next;
        // Polls up to 60 s of wall time, idling 10 ms of looper time each round, while ffmpeg
        // trims.
        long end = System.currentTimeMillis() + 60_000;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idleFor(10);
        }
        assertEquals(GifVideoEditorActivity.class.getName(), next.getComponent().getClassName());
        File cut = new File(next.getStringExtra("path"));
        // Trimmed clips go into the cut directory.
        assertEquals(FileNameUtils.getCutDir(), cut.getParentFile());
        assertEquals(3.0, duration(cut.getPath()), 0.3);
        assertTrue(cut.length() > 0);
    }

    @Test
    public void aStripResetWhileItsThumbnailIsMadeStaysEmpty() throws Exception {
        String clip = clip("short", "testsrc=decimals=0", "");
        GifVideoCutActivity activity = start(GifVideoCutActivity.class, clip);
        VideoThumbnailView detail = activity.findViewById(R.id.video_thumbnail_view);
        RecyclerView frames = detail.findViewById(R.id.frameList);
        idleFor(300);
        // The clip is loaded and the strips' first thumbnails are done: ffmpeg runs one command at a time.
        waitUntil(() -> detail.getCutInterval()[1] > 0
            && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ExtractThumbThread));

        // Starts a new thumbnail pass for 0 to 1000 ms, then resets while its thread still runs.
        detail.setVideo(clip, 0, 1000);
        detail.resetState();
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ExtractThumbThread));
        // Lets anything the finished thread posted run before the count is read.
        idleFor(100);
        // The strip must stay empty after its reset: the late thumbnails are not added.
        assertEquals(0, frames.getAdapter().getItemCount());
    }
}
