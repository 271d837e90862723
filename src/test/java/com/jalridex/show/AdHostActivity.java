/*
 * Test activity that is both the ad container and the splash callback. Tests read the
 * package-visible counters noAd and next. onNoAD calls next itself, so each no-fill counts in both
 * fields, and neadAd always asks for an ad.
 */
package com.jalridex.show;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalridex.base.AdSplashCallback;
import com.jalridex.base.AdType;
import com.syrifen.liblibrary.ui.act.BaseActivity;

/**
 * A host screen for the ad tests; as the splash screen does, no ad moves on to next().
 */
public class AdHostActivity extends BaseActivity implements AdSplashCallback {
    int noAd;
    int next;
    private FrameLayout container;

    @Override
    protected void initView() {
        // Built in code, with no layout resource, so any ad view goes into this bare FrameLayout.
        container = new FrameLayout(this);
        setContentView(container);
    }

    @Override
    public ViewGroup showView() {
        return container;
    }

    @Override
    public View showSkip() {
        // The skip view and the ad container are the same view.
        return container;
    }

    @Override
    public void onNoAD() {
        noAd++;
        next();
    }

    @Override
    public void next() {
        next++;
    }

    @Override
    public boolean neadAd() {
        return true;
    }

    @Override
    public void onADPresent(AdType type) {
    }

    @Override
    public void onADClicked(AdType type) {
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onADDismissed() {
    }
}
