package com.mitebex.gifexp.ui.activity.gifvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.syrifen.liblibrary.utils.LibUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What the editor tests share: short real clips made with ffmpeg, the device's media framework
 * answering for them (from ffprobe), starting an editor as GifVideoEditorActivity does, and
 * driving the paused main looper while ffmpeg runs. Other screens' tests run ffmpeg and wait
 * with it too.
 */
public final class EditorTestSupport {

    /**
     * Holds static helpers only.
     */
    private EditorTestSupport() {
    }

    /** The app's earlier screens have set the library up before any editor exists. */
    static void appStarted() {
        LibUtils.init(RuntimeEnvironment.getApplication());
    }

    /**
     * A 2 s, 10 fps, 320x240 clip of a lavfi source ("color=c=red") and an optional filter chain
     * (",geq=..."), known to the host's players.
     */
    static String clip(String name, String source, String filters) throws Exception {
        // A name used twice overwrites the earlier clip, as ffmpeg runs with -y.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".mp4");
        run("ffmpeg", "-y", "-f", "lavfi", "-i", source + ":s=320x240:r=10:d=2" + filters, "-pix_fmt", "yuv420p", file.getPath());
        String path = file.getAbsolutePath();
        // Width, height and duration come from ffprobe on the written file, so the shadows report
        // what ffmpeg actually made.
        int[] wh = size(path);
        // Seconds to rounded milliseconds: 2.0 s gives 2000.
        long ms = Math.round(duration(path) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + wh[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + wh[1]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        // The player shadow reports the same duration and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        return path;
    }

    /** Starts the editor with the extras GifVideoEditorActivity gives it, and lets the clip load. */
    static <A extends Activity> A start(Class<A> editor, String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("cameraSwitch", -1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor).putExtras(bundle);
        A activity = Robolectric.buildActivity(editor, intent).setup().get();
        // 500 ms of looper time lets the editor load the clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * 90 s of wall time, enough for ffmpeg work on short clips.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        waitUntil(90_000, condition);
    }

    /**
     * Checks the condition, then sleeps 20 ms of wall time and idles the main looper, so results
     * posted from worker threads can run. Throws AssertionError once timeoutMs has passed with the
     * condition still false.
     */
    public static void waitUntil(long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static double duration(String path) throws Exception {
        // csv=p=0 prints the bare value, e.g. "2.000000".
        return Double.parseDouble(new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
            "-of", "csv=p=0", path)).trim());
    }

    static int[] size(String path) throws Exception {
        // Prints "width,height", e.g. "320,240".
        String[] wh = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
            "stream=width,height", "-of", "csv=p=0", path)).trim().split(",");
        return new int[]{Integer.parseInt(wh[0]), Integer.parseInt(wh[1])};
    }

    /** The frame at t seconds as RGB bytes, row by row. */
    static byte[] frame(String path, double t) throws Exception {
        // Raw rgb24: a 320x240 frame is 320*240*3 = 230400 bytes.
        return run("ffmpeg", "-v", "error", "-ss", "" + t, "-i", path, "-frames:v", "1", "-f", "rawvideo",
            "-pix_fmt", "rgb24", "-");
    }

    /** Mean of the RGB bytes of a frame: its brightness. */
    static double mean(byte[] rgb) {
        long sum = 0;
        for (byte b : rgb) {
            // Bytes are signed; & 0xff makes 0x80..0xff count as 128..255.
            sum += b & 0xff;
        }
        // An empty array gives 0.0 / 0, NaN.
        return (double) sum / rgb.length;
    }

    public static byte[] run(String... cmd) throws Exception {
        // Stdin comes from /dev/null so ffmpeg never waits on the terminal; stderr goes to the
        // test output; stdout is captured.
        Process p = new ProcessBuilder(cmd).redirectInput(new File("/dev/null"))
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Stdout is read to its end before waitFor, so a process filling the pipe cannot block
        // forever.
        try (InputStream in = p.getInputStream()) {
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        // A nonzero exit fails with the whole command in the message.
        assertEquals(Arrays.toString(cmd), 0, p.waitFor());
        return out.toByteArray();
    }
}
