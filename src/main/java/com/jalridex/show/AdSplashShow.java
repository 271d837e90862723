/*
 * Shows a splash ad through a main provider and, for the two MIX start types, a fallback provider,
 * both chosen by class name in init. Each provider reports to a wrapper callback that forwards
 * every event to the caller's callback. The one difference is onNoAD, where the main wrapper hands
 * over to the fallback's loadDefault when a fallback exists. load starts only the main provider,
 * so the fallback runs only after the main one finds no ad, and because neither wrapper checks
 * callback for null, the caller must supply one.
 */
package com.jalridex.show;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.jalridex.base.AdBaseShow;
import com.jalridex.base.AdSplashCallback;
import com.jalridex.base.AdSplashInitIml;
import com.jalridex.base.AdStart;
import com.jalridex.base.AdType;

public class AdSplashShow extends AdBaseShow<AdSplashCallback, AdSplashInitIml> {

    private AdSplashInitIml mainSplash;
    private AdSplashInitIml otherSplash;

    /**
     * Gives the base class no start type or tag, so the switch in init uses whatever startType the
     * base holds.
     */
    public AdSplashShow(Activity activity, AdSplashCallback callback) {
        super(activity, callback);
    }

    public AdSplashShow(Activity activity, AdStart adStart, String tag, AdSplashCallback callback) {
        super(activity, adStart, tag, callback);
    }

    /**
     * Does nothing when no main provider exists, for example for a start type not listed in the
     * switch.
     */
    public void load() {
        if (mainSplash != null) {
            mainSplash.load();
        }
    }

    @Override
    protected void init(Activity activity) {
        // Used only by the fallback, so its onNoAD goes straight to the caller: with no further
        // provider, a second empty result ends the chain.
        AdSplashCallback otherCallback = new AdSplashCallback() {
            @Override
            public void onNoAD() {
                callback.onNoAD();
            }

            @Override
            public boolean neadAd() {
                return callback.neadAd();
            }

            @Override
            public void next() {
                callback.next();
            }

            @Override
            public void onADClicked(AdType adType) {
                callback.onADClicked(adType);
            }

            @Override
            public void onADDismissed() {
                callback.onADDismissed();
            }

            @Override
            public void onADPresent(AdType adType) {
                callback.onADPresent(adType);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                callback.onADTick(millisUntilFinished);
            }

            @Override
            public View showSkip() {
                return callback.showSkip();

            }

            @Override
            public ViewGroup showView() {
                return callback.showView();
            }
        };
        // The main provider's onNoAD tries the fallback, if there is one, before the caller.
        AdSplashCallback mainCallback = new AdSplashCallback() {
            @Override
            public boolean neadAd() {
                return callback.neadAd();
            }

            @Override
            public void next() {
                callback.next();
            }

            @Override
            public void onADClicked(AdType adType) {
                callback.onADClicked(adType);
            }

            @Override
            public void onADDismissed() {
                callback.onADDismissed();
            }

            @Override
            public void onADPresent(AdType adType) {
                callback.onADPresent(adType);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                callback.onADTick(millisUntilFinished);
            }

            @Override
            public void onNoAD() {
                if (otherSplash == null) {
                    callback.onNoAD();
                } else {
                    // The caller gets no onNoAD here. For MIX_START_CSJ, for example, the csj
                    // splash finds no ad, com.jy.ad.AdSplashInit runs loadDefault, and only if
                    // that also finds none does the caller see onNoAD.
                    otherSplash.loadDefault();
                }
            }


            @Override
            public View showSkip() {
                return callback.showSkip();
            }

            @Override
            public ViewGroup showView() {
                return callback.showView();
            }
        };
        // The MIX types swap which class is main and which is fallback, and a start type not
        // listed leaves both providers null.
        switch (startType) {
            case ONEY_CSJ:
                mainSplash = createProvider(activity, mainCallback, "com.ads.csjad.csjAdSplashInit");
                break;
            case MIX_START_CSJ:
                mainSplash = createProvider(activity, mainCallback, "com.ads.csjad.csjAdSplashInit");
                otherSplash = createProvider(activity, otherCallback, "com.jy.ad.AdSplashInit");
                break;
            case ONEY_GDT:
                mainSplash = createProvider(activity, mainCallback, "com.jy.ad.AdSplashInit");
                break;
            case MIX_START_GDT:
                mainSplash = createProvider(activity, mainCallback, "com.jy.ad.AdSplashInit");
                otherSplash = createProvider(activity, otherCallback, "com.ads.csjad.csjAdSplashInit");
                break;
        }

        if (mainSplash != null) {
            mainSplash.setTag(tag);
        }
        if (otherSplash != null) {

            otherSplash.setTag(tag);
        }
    }

}
