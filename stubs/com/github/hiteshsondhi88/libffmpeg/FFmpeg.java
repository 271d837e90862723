/*
 * Stand-in for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg), which no registry
 * serves. Instead of a bundled binary it runs the machine's own `ffmpeg` (Debian's /usr/bin/ffmpeg)
 * with the same arguments, through ProcessBuilder, stdin from /dev/null and stderr merged into
 * stdout. As the library does, it runs one command at a time.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    /**
     * The context is ignored here, whereas the library keeps it to find its bundled binary.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Runs the command on a worker thread. onStart, each output line (onProgress), then
     * onSuccess (exit 0) or onFailure, then onFinish arrive on the main looper. The command counts
     * as finished before onSuccess/onFailure, so a handler may start the next one from there.
     */
    public void execute(final String[] cmd, final FFmpegExecuteResponseHandler handler)
        throws FFmpegCommandAlreadyRunningException {
        begin();
        mainHandler.post(handler::onStart);
        new Thread(() -> run(cmd, handler, true), "ffmpeg").start();
    }

    /** The same as execute, but synchronous: every callback runs on the calling thread before it returns. */
    public void executeSync(String[] cmd, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        begin();
        handler.onStart();
        run(cmd, handler, false);
    }

    private synchronized void begin() throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
    }

    private synchronized void end() {
        running = false;
    }

    private void run(String[] cmd, final FFmpegExecuteResponseHandler handler, boolean onMain) {
        List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.addAll(Arrays.asList(cmd));
        StringBuilder output = new StringBuilder();
        int exit;
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true)
                .redirectInput(new File("/dev/null")).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                final String l = line;
                deliver(onMain, () -> handler.onProgress(l));
            }
            exit = process.waitFor();
        } catch (Exception e) {
            output.append(e);
            exit = -1;
        }
        final boolean ok = exit == 0;
        final String message = output.toString();
        end();
        deliver(onMain, () -> {
            if (ok) {
                handler.onSuccess(message);
            } else {
                handler.onFailure(message);
            }
            handler.onFinish();
        });
    }

    private void deliver(boolean onMain, Runnable r) {
        if (onMain) {
            mainHandler.post(r);
        } else {
            r.run();
        }
    }
}
