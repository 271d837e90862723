/*
 * Supplies the splash container and skip view, and receives present, click, tick, dismiss and
 * no-ad events, plus next() to leave the splash.
 */
package com.jalridex.base;

import android.view.View;
import android.view.ViewGroup;

public interface AdSplashCallback extends AdBaseCallback {

    ViewGroup showView();

    View showSkip();

    void onNoAD();

    void onADPresent(AdType type);

    void onADClicked(AdType type);

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void next();

    boolean neadAd();
}
