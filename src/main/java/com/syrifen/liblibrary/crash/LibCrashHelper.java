/*
 * Holds one static crash callback and forwards reported exceptions to it. When no callback is set,
 * reports are dropped.
 */
package com.syrifen.liblibrary.crash;

public class LibCrashHelper {
    private static LibCrashCallback callback;

    public static void reportCrash(Exception e) {
        LibCrashCallback callback = LibCrashHelper.callback;
        if (callback != null) {
            callback.onCrash(e);
        }
    }

    public static void setCallback(LibCrashCallback callback) {
        LibCrashHelper.callback = callback;
    }
}
