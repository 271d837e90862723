/*
 * Callback for banner ads; showView gets a close icon view and returns the container for the
 * banner.
 */
package com.jalridex.base;

import android.view.View;
import android.view.ViewGroup;

public interface AdBannerCallback extends AdBaseCallback {
    ViewGroup showView(View closeIcon);

    void onADClick();

    void onADClosed();

    void onNoAD();

    void onADReceiv();

    void onADShow();
}
