package com.mitebex.gifexp.ui.widget;

import android.os.Handler;
import android.os.Message;

import com.mitebex.gifexp.utils.FileUtils;
import com.mitebex.gifexp.utils.ffmpeg.FFmpegManager;

import java.io.File;

/**
 * Extracts count evenly spaced thumbnails of startMs..endMs, each of size width x height, and
 * sends each to the handler as Message(what 0, obj VideoFrameInfo) as soon as it is written.
 */
public class ExtractThumbThread extends Thread {
    private final int width;
    private final int height;
    private final Handler handler;
    private final String videoPath;
    private final long startMs;
    private final long endMs;
    private final int count;

    public volatile boolean cancelled;

    public ExtractThumbThread(int width, int height, Handler handler, String videoPath, long startMs, long endMs, int count) {
        this.width = width;
        this.height = height;
        this.handler = handler;
        this.videoPath = videoPath;
        this.startMs = startMs;
        this.endMs = endMs;
        this.count = count;
    }

    @Override
    public void run() {
        // Example: 0..10000 ms with count 10 gives frames at 0, 1000, ..., 9000; endMs itself is
        // never taken, and count 0 takes nothing.
        long step = count > 0 ? (endMs - startMs) / count : 0;
        // A fresh prefix per run keeps its files apart from an earlier run's, which may still be
        // on screen.
        String prefix = System.currentTimeMillis() + "_";
        // FileNameUtils.deleteWorkDirs() wipes the directory whenever the main screen resumes.
        new File(FileUtils.thumbnailDir).mkdirs();
        for (int i = 0; i < count && !cancelled; i++) {
            // Dividing by 1000 below truncates, so frames under a second apart get the same image.
            long timeMs = startMs + i * step;
            String out = new File(FileUtils.thumbnailDir, prefix + i + ".jpg").getAbsolutePath();
            // ffmpeg reads -ss as seconds.
            if (FFmpegManager.getInstance().extractThumbSync(videoPath, timeMs / 1000, width, height, out) && !cancelled) {
                handler.sendMessage(handler.obtainMessage(0, new VideoFrameInfo(out)));
            }
        }
    }
}
