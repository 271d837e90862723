/*
 * Receives each exception passed to LibCrashHelper.reportCrash while it is the registered
 * callback.
 */
package com.syrifen.liblibrary.crash;

public interface LibCrashCallback {
    void onCrash(Exception e);
}
