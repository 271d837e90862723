/*
 * Writes library log messages to Logcat under one tag. When file logging is enabled and storage
 * permission is held, it also appends them to a text file on external storage. isLogEnabled gates
 * the Logcat path and isFileLogEnabled gates the file path. File writes run on a single-thread
 * executor, so lines are appended in the order they were submitted without blocking the caller.
 */
package com.syrifen.liblibrary.utils;

import android.os.Environment;
import android.util.Log;

import com.syrifen.liblibrary.ui.permission.PermissionUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * log工具类
 */
public final class LogUtils {

    private static final String TAG = "LIB_LOG";

    /**
     * Debug调试
     *
     * @param msg msg
     */
    public static void debug(String msg) {
        if (LibUtils.isLogEnabled()) {
            log(msg, false);
        }
    }

    /**
     * 输出log
     */
    public static void log(String msg, boolean error) {
        if (LibUtils.isLogEnabled()) {
            Log.d(TAG, msg);
        }
        // When error is true, a stack trace is printed through a caught NullPointerException,
        // whatever the log flag, so the call site shows in the output.
        if (error) {
            try {
                throw new NullPointerException(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 输出error log
     */
    public static void logError(String msg) {
        if (LibUtils.isLogEnabled()) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 写入log
     */
    public static void writeToFile(String msg) {
        if (LibUtils.isFileLogEnabled()) {
            writeLogFile("fd", msg);
        }
    }

    /**
     * 记录log信息
     *
     * @param type 类型
     * @param msg  msg
     */
    private static void writeLogFile(String type, String msg) {
        if (!PermissionUtils.hasStoragePermission()) {
            return;
        }
        // The permission check above runs on the caller's thread; the file work below runs later
        // on the executor's single thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                File dir = new File(logDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(logDir + File.separator + "log.txt");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    long lastModified = file.lastModified();
                    // A file last modified more than three days ago (259,200,000 ms, which fits in
                    // an int) is deleted and recreated, so the log keeps only recent lines.
                    if (System.currentTimeMillis() - lastModified > 3 * 24 * 60 * 60 * 1000) {
                        file.delete();
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FileWriter fw = null;
                try {
                    fw = new FileWriter(file, true);
                    // Each line is the timestamp, a space, the type, a slash, the tag, a
                    // full-width colon and then the message, for example a time followed by
                    // fd/LIB_LOG：msg.
                    fw.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + type + "/" + TAG + "：" + msg + "\n");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Both fields are set when the class loads, so the external storage path is read once and the
     * single worker thread is created once.
     */
    private static String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ClipMedia/SLog";
    private static ExecutorService executor = Executors.newFixedThreadPool(1);
}
