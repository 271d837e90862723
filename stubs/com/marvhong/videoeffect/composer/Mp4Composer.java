/*
 * Stand-in for marvhong videoeffect (com.marvhong.videoeffect), a GL video filter library no
 * registry serves: only the members the filter editor calls, under the library's names.
 * Instead of GL rendering it runs the machine's ffmpeg with the colour filter of the chosen type,
 * so the output is really filtered. Listener calls come from the worker thread, as the library's do.
 */
package com.marvhong.videoeffect.composer;

import com.marvhong.videoeffect.filter.GlFilter;
import com.marvhong.videoeffect.helper.MagicFilterType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Mp4Composer {
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d+):(\\d+\\.\\d+)");

    private final String srcPath;
    private final String destPath;
    private GlFilter filter;
    private Listener listener;

    public Mp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public Mp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public Mp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /** Start, on a worker thread. */
    public Mp4Composer start() {
        new Thread(this::compose, "Mp4Composer").start();
        return this;
    }

    private void compose() {
        MagicFilterType type = filter == null ? MagicFilterType.NONE : filter.type;
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder("ffmpeg", "-y", "-i", srcPath, "-vf", type.ffmpegFilter,
                "-pix_fmt", "yuv420p", "-c:a", "copy", destPath)
                .redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            double duration = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                Matcher m = TIME.matcher(line);
                if (m.find()) {
                    double t = Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                        + Double.parseDouble(m.group(4));
                    if (m.group(1).startsWith("D")) {
                        duration = t;
                    } else if (duration > 0 && listener != null) {
                        listener.onProgress(Math.min(1, t / duration));
                    }
                }
            }
            if (process.waitFor() != 0) {
                new File(destPath).delete();
                throw new IOException("ffmpeg failed:\n" + output);
            }
            if (listener != null) {
                listener.onCompleted(destPath);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailed(e);
            }
        }
    }

    public interface Listener {
        /** Progress, 0..1. */
        void onProgress(double progress);

        /** Done: the output path. */
        void onCompleted(String path);

        /** Failed. */
        void onFailed(Exception e);

        /** Cancelled. */
        void onCanceled();
    }
}
