/*
 * Initializes the ad SDK and hands out its ad manager only after start succeeds. init builds a
 * config from the app id and the app label, then starts the SDK. The start callbacks set the
 * shared initialized flag, so getAdManager returns null until success and after a failure.
 */
package com.ads.csjad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

public class TTAdManagerHolder {

     /**
      * Written only from the start callbacks; it gates both repeat initialization and
      * getAdManager.
      */
     private static boolean initialized;

    private static TTAdConfig createConfig(Context context,String appId) {
        // The custom controller answers false for Android ID use and for external storage writes,
        // and the app name comes from getAppName.
        return new TTAdConfig.Builder()
                .appId(appId)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }
                })

                .appName(getAppName(context))

                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(BuildConfig.DEBUG)
                .directDownloadNetworkType(TTAdConstant.NETWORK_STATE_WIFI, TTAdConstant.NETWORK_STATE_3G)
                .supportMultiProcess(false)
                .build();
    }

    private static void initSdk(Context context, String appId) {
        // Calls made before the start callback has succeeded pass this check and run init and
        // start again.
        if (!initialized) {
            TTAdSdk.init(context,createConfig(context,appId));
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                initialized = true;
            }

            @Override
            public void fail(int code, String msg) {
                initialized = false;
            }
        });
        }

    }

    public static TTAdManager getAdManager() {
        if (!initialized) return null;
        return TTAdSdk.getAdManager();
    }

    private static synchronized String getAppName(Context context) {
        try {
            // Reads the app label resource; any lookup failure falls back to the fixed name
            // returned below.
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "剪辑";
    }

    static void init(Context context, String appId) {
        initSdk(context,appId);
    }
}
