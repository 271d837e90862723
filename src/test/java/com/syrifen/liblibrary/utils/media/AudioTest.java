/*
 * Drives AudioUtils.loadLocalAudio, MediaMsgUtils and AudioPlayer through Robolectric. Media rows
 * go into TestMediaStore, and decoder answers are registered with the shadow metadata retriever
 * and the shadow player. Track files are real but empty files in the cache. Asynchronous loads and
 * progress are awaited with LibTest.until. Player tests keep an ActivityController so that screen
 * lifecycle steps reach the player.
 */
package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;

import com.mitebex.gifexp.TestMediaStore;
import com.syrifen.liblibrary.LibTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AudioUtils, MediaMsgUtils and AudioPlayer. The device's media store (TestMediaStore) and decoders
 * (Robolectric's) are stand-ins, fed with the tracks a phone would have.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioTest {

    /**
     * Robolectric's application for this test, read at construction; it supplies the cache folder
     * the track files go in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates an empty file with the given name; only its path and existence matter, since
     * durations and titles come from the shadows.
     */
    private File track(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        file.createNewFile();
        return file;
    }

    @Test
    public void listsTheDevicesAudioAsMusicInfo() throws Exception {
        String song = track("歌.mp3").getPath();
        TestMediaStore.installEmpty();
        // Three rows: a real .mp3 file, a real file that is not audio, and a path with no file
        // behind it; only the first is expected back.
        TestMediaStore.addAudio(song, 3000, "Song title");
        TestMediaStore.addAudio(track("note.txt").getPath(), 3000, "not audio");
        TestMediaStore.addAudio("/sdcard/gone.mp3", 3000, "deleted");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        List<MusicInfo> found = new CopyOnWriteArrayList<>();
        // The callback gets the whole list at once, so addAll keeps it; the wait below covers a
        // load that completes after this call returns.
        AudioUtils.loadLocalAudio(activity, found::addAll);
        LibTest.until(() -> !found.isEmpty());
        assertEquals(1, found.size());
        assertEquals(song, found.get(0).getFilePath());
        // The title is the file name without its extension, not the row's title column.
        assertEquals("歌", found.get(0).getTitle());
        // The row's duration of 3000 comes back as 3000 × 1000 = 3 000 000.
        assertEquals(3000_000L, found.get(0).getDuration());

        // Read from the file itself, the metadata title replaces the name, and the 5000 duration
        // becomes a trim-out of 5000 × 1000.
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(song, MediaMetadataRetriever.METADATA_KEY_TITLE, "夜曲");
        MusicInfo info = MediaMsgUtils.getMusicInfoFromFile(song);
        assertEquals("夜曲", info.getTitle());
        assertEquals(5000_000L, info.getTrimOut());
    }

    @Test
    public void videoSizesFollowTheRotation() throws Exception {
        assertEquals("1080x1920", videoSize("portrait.mp4", "1080", "1920", "0"));
        // Rotation 90 swaps the sides, so stored 1920x1080 is reported as 1080x1920, while
        // 1920x1080 at rotation 0 stays as it is.
        assertEquals("1080x1920", videoSize("rotated.mp4", "1920", "1080", "90"));
        assertEquals("1920x1080", videoSize("landscape.mp4", "1920", "1080", "0"));
    }

    /**
     * Registers width, height and rotation for a new file, builds its MediaData and returns the
     * stored sizes as "WxH".
     */
    private String videoSize(String name, String width, String height, String rotation) throws Exception {
        String path = track(name).getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, width);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, height);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
        MediaData data = MediaMsgUtils.getMediaData(path);
        // MediaData has no getters for its sizes.
        Field w = MediaData.class.getDeclaredField("width");
        Field h = MediaData.class.getDeclaredField("height");
        w.setAccessible(true);
        h.setAccessible(true);
        return w.getInt(data) + "x" + h.getInt(data);
    }

    @Test
    public void playerPlaysPausesSeeksAndReleasesOnDestroy() throws Exception {
        String song = track("song.mp3").getPath();
        // A 10000 ms duration with no preparation delay, so preparing completes once the main
        // looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        AudioPlayer player = new AudioPlayer(screen.get());
        List<String> events = new CopyOnWriteArrayList<>();
        AtomicReference<String> progress = new AtomicReference<>();
        player.setPrepareCallback(() -> events.add("prepared"));
        player.setPlayCallback(new AudioPlayer.OnPlayCallback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }

            @Override
            public void onProgress(int position, int total) {
                progress.set(position + "/" + total);
            }
        });

        player.playPath(song);
        // Runs the posted prepare work, after which prepared and then start have fired.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("prepared", "start"), events);
        assertEquals(10000, player.getDuration());

        player.seekTo(4000);
        // The progress callback reports the new position against the 10000 total; the wait covers
        // it arriving later.
        LibTest.until(() -> "4000/10000".equals(progress.get()));
        // Cleared so only the events from pause and the screen's lifecycle are compared.
        events.clear();
        player.pause();
        screen.pause().resume();
        screen.pause().stop().destroy();
        // One stop before the resume's start, then two more stops during the final pause, stop and
        // destroy; a duration of 0 afterwards shows the track is no longer held.
        assertEquals(Arrays.asList("stop", "start", "stop", "stop"), events);
        assertEquals(0, player.getDuration());
    }

    @Test
    public void aSeekInOneTrackDoesNotCarryToTheNext() throws Exception {
        String first = track("first.mp3").getPath();
        String second = track("second.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(8000, 0));
        AudioPlayer player = new AudioPlayer(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        // Starts as an empty string so endsWith in the wait below never sees null.
        AtomicReference<String> progress = new AtomicReference<>("");
        player.setPlayCallback(new AudioPlayer.OnPlayCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onProgress(int position, int total) {
                progress.set(position + "/" + total);
            }
        });

        player.playPath(first);
        shadowOf(Looper.getMainLooper()).idle();
        player.seekTo(4000);
        LibTest.until(() -> "4000/10000".equals(progress.get()));
        player.playPath(second);
        LibTest.until(() -> progress.get().endsWith("/8000"));
        // The 4000 ms seek made in the first track is not applied: the second starts at 0 of its
        // 8000.
        assertEquals("0/8000", progress.get());
    }

    @Test
    public void destroyReleasesTheWakeLockOfAPlayerLeftPlaying() throws Exception {
        String song = track("song.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(10000, 0));
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        AudioPlayer player = new AudioPlayer(screen.get());
        // With pausing on the screen's pause turned off, the track is still playing when the
        // screen is destroyed.
        player.setPauseOnPause(false);
        player.playPath(song);
        shadowOf(Looper.getMainLooper()).idle();
        // The most recently created wake lock, held while the track plays.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        screen.pause().stop().destroy();
        // Destroying the screen must release the lock even though playback was never paused.
        assertFalse(lock.isHeld());
    }
}
