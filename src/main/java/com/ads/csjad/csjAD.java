/*
 * Holds the ad app id constants and a handler bound to the main looper, so posted tasks run on the
 * UI thread, either at once or after a delay.
 */
package com.ads.csjad;

import android.os.Handler;
import android.os.Looper;

public class csjAD {
    static final String APP_ID_PRIMARY = "YOUR_CSJ_APP_ID_PRIMARY";

    static final String APP_ID_SECONDARY = "YOUR_CSJ_APP_ID_SECONDARY";
    static final String APP_ID_TERTIARY = "YOUR_CSJ_APP_ID_TERTIARY";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    static void postOnMain(Runnable task) {
        mainHandler.post(task);
    }

    public static void postOnMainDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
