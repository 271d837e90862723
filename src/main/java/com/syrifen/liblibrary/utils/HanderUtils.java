/*
 * Shares one Handler bound to the main looper so any thread can post work to the main thread.
 * isMainThread checks which thread the caller is running on.
 */
package com.syrifen.liblibrary.utils;

import android.os.Handler;
import android.os.Looper;

public class HanderUtils {

    private static Handler handler = new Handler(Looper.getMainLooper());

    private static void initHandler() {
        if (handler == null) {
            synchronized (HanderUtils.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }

    }

    public static Handler getHandler() {
        initHandler();
        return handler;
    }

    public static void post(Runnable r) {
        initHandler();
        handler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        initHandler();
        handler.postDelayed(r, delayMillis);
    }


    public static void removeCallbacks(Runnable r) {
        // Unlike the post methods, this does not create the handler; when there is none, nothing
        // can be queued, so there is nothing to remove.
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(r);
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
