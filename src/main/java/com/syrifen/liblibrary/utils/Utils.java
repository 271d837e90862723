/*
 * The version getters read this app's package through LibUtils' context and return 0 or an empty
 * string when it cannot be found; isFastClick keeps one process-wide timestamp.
 */
package com.syrifen.liblibrary.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * App and device facts, and the guard against double clicks.
 */
public class Utils {

    /**
     * Clicks closer together than this are dropped.
     */
    private static final long FAST_CLICK_MS = 200;
    /**
     * One timestamp for all views: a click anywhere within 200 ms of the last accepted one is
     * dropped.
     */
    private static long lastClickTime;

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        // Needs LibUtils initialised first.
        Context context = LibUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Any importance other than foreground, a visible but unfocused state included, counts as
        // background.
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Example: accepted at 1000 ms, a click at 1150 returns true and leaves the time at 1000, so
     * one at 1210 returns false.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
