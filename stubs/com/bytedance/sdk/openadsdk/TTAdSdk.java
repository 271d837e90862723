// Stand-in for the Pangle (CSJ) ad SDK, which is not served: only the members the app calls. No ad network; every load reports no fill.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdConfig config;
    private static TTAdManager manager;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    /**
     * Succeeds once init has been given an app id; the manager exists from then on.
     */
    public static void start(Callback callback) {
        if (config == null || config.appId == null || config.appId.isEmpty()) {
            callback.fail(4000, "app id missing");
            return;
        }
        if (manager == null) {
            manager = new TTAdManager();
        }
        callback.success();
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
