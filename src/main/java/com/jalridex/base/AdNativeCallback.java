/*
 * Callback for native ads covering load failure, click, user finish and close.
 */
package com.jalridex.base;

public interface AdNativeCallback extends AdBaseCallback {
    void onAdLoadFail();

    void onAdClicked();

    void onAdUserFinish();

    void onAdClosed();
}
