/*
 * Routes uncaught exceptions to one CrashHandler. Exceptions thrown on the main thread are caught
 * inside a loop that restarts Looper.loop(), so the app keeps running. Exceptions from other
 * threads arrive through the default uncaught-exception handler.
 */
package com.syrifen.liblibrary.utils;

import android.os.Handler;
import android.os.Looper;

public class CatchCrash {

    private CrashHandler crashHandler;

    private static CatchCrash instance;

    public static void init(CrashHandler handler) {
        getInstance().installHandler(handler);
    }

    private CatchCrash() {

    }

    private void installHandler(CrashHandler handler) {
        this.crashHandler = handler;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Looper.loop() runs the main message queue from inside this posted message. When
                // a message throws, the catch reports it and the while restarts the loop instead
                // of letting the main thread die.
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        if (crashHandler != null) {
                            crashHandler.uncaughtException(Looper.getMainLooper().getThread(), e);
                        }
                    }
                }
            }
        });
        // Covers threads other than the main one, whose exceptions the loop above never sees.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (crashHandler != null) {
                    crashHandler.uncaughtException(t, e);
                }
            }
        });
    }

    private static CatchCrash getInstance() {
        if (instance == null) {
            synchronized (CatchCrash.class) {
                if (instance == null) {
                    instance = new CatchCrash();
                }
            }
        }
        return instance;
    }

    public interface CrashHandler {
        void uncaughtException(Thread t, Throwable e);
    }
}
