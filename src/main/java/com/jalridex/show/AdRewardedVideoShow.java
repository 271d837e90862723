/*
 * Drives a rewarded video through a main provider and, for the two MIX start types, a fallback
 * provider. init picks the provider class names by start type and wires each provider to its own
 * callback. The main callback relays events to the caller except a load failure, which starts the
 * fallback instead. The fallback callback relays everything except a successful load, which it
 * handles itself. Callers call prepare to start loading and then show, which acts only once the
 * main provider reports isLoaded, and every relay checks the caller callback for null.
 */
package com.jalridex.show;

import android.app.Activity;

import com.jalridex.base.AdBaseShow;
import com.jalridex.base.AdRewardedVideoCallback;
import com.jalridex.base.AdRewardedVideoIml;
import com.jalridex.base.AdStart;
import com.jalridex.base.AdType;

public class AdRewardedVideoShow extends AdBaseShow<AdRewardedVideoCallback, AdRewardedVideoIml> {

    /**
     * Assigned in init for each listed start type; it stays null for an unlisted type or when
     * createProvider returns null.
     */
    private AdRewardedVideoIml mainRewarded;
    /**
     * Set only for MIX_START_CSJ and MIX_START_GDT, and whether it is set alone decides if a main
     * load failure is reported to the caller or handed on.
     */
    private AdRewardedVideoIml otherRewarded;

    public AdRewardedVideoShow(Activity activity, String tag, AdRewardedVideoCallback callback) {

        super(activity, AdStart.ONEY_CSJ, tag, callback);

    }

    /**
     * Lets the caller choose the start type; this path passes no tag to the base, so setTag later
     * receives whatever tag the base holds.
     */
    public AdRewardedVideoShow(Activity activity, AdStart startType, AdRewardedVideoCallback callback) {
        super(activity, startType, callback);
    }

    @Override
    protected void init(Activity activity) {
        AdRewardedVideoCallback mainCallback = new AdRewardedVideoCallback() {

            @Override
            public void onRewardedVideoADLoad(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoADLoad(adType);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoAdClosed(adType);
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(AdType adType) {
                // fall back to the secondary provider if there is one
                if (otherRewarded != null) {
                    // The caller hears nothing about this failure, and if the fallback fails too,
                    // its own callback reports that failure once. For example, with MIX_START_GDT
                    // the main com.jy.ad.AdRewardVideo fails, the csj provider is prepared, and
                    // only its failure reaches onRewardedVideoAdFailedToLoad.
                    otherRewarded.prepareAd();
                } else {
                    if (callback != null) {
                        callback.onRewardedVideoAdFailedToLoad(adType);
                    }
                }

            }

            @Override
            public void onRewardedVideoCompleted(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoCompleted(adType);
                }
            }

            @Override
            public void onRewardedVideoInstall(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoInstall(adType);
                }
            }

            @Override
            public void onRewardedVideoOk(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoOk(adType);
                }
            }

            @Override
            public void onRewardedVideoStartPrepare(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoStartPrepare(adType);
                }
            }
        };

        AdRewardedVideoCallback otherCallback = new AdRewardedVideoCallback() {
            @Override
            public void onRewardedVideoADLoad(AdType adType) {
                // A successful fallback load calls load on the fallback instead of notifying the
                // caller, so onRewardedVideoADLoad is not forwarded while otherRewarded is set.
                if (otherRewarded != null) {
                    otherRewarded.load();
                } else {
                    if (callback != null) {
                        callback.onRewardedVideoADLoad(adType);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdClosed(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoAdClosed(adType);
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoAdFailedToLoad(adType);
                }
            }

            @Override
            public void onRewardedVideoCompleted(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoCompleted(adType);
                }
            }

            @Override
            public void onRewardedVideoInstall(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoInstall(adType);
                }
            }

            @Override
            public void onRewardedVideoOk(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoOk(adType);
                }
            }

            @Override
            public void onRewardedVideoStartPrepare(AdType adType) {
                if (callback != null) {
                    callback.onRewardedVideoStartPrepare(adType);
                }
            }
        };


        // Main and fallback providers are swapped between the two MIX orders; each ONEY type sets
        // only the main provider.
        switch (startType) {
            case ONEY_CSJ:
                mainRewarded = createProvider(activity, mainCallback, "com.ads.csjad.csjAdRewardedVideo");
                break;
            case ONEY_GDT:
                mainRewarded = createProvider(activity, mainCallback, "com.jy.ad.AdRewardVideo");
                break;
            case MIX_START_CSJ:
                mainRewarded = createProvider(activity, mainCallback, "com.ads.csjad.csjAdRewardedVideo");
                otherRewarded = createProvider(activity, otherCallback, "com.jy.ad.AdRewardVideo");
                break;
            case MIX_START_GDT:
                mainRewarded = createProvider(activity, mainCallback, "com.jy.ad.AdRewardVideo");
                otherRewarded = createProvider(activity, otherCallback, "com.ads.csjad.csjAdRewardedVideo");
                break;
        }
        // Tags are set after the switch, so a provider that was not created is simply skipped.
        if (mainRewarded != null) {
            mainRewarded.setTag(tag);
        }
        if (otherRewarded != null) {
            otherRewarded.setTag(tag);
        }
    }


    /**
     * Only the main provider is prepared here; the fallback is prepared only from the main
     * provider's load-failure callback.
     */
    public void prepare() {
        if (mainRewarded != null) {
            mainRewarded.prepareAd();
        }
    }

    /**
     * Returns false when there is no main provider or it does not report isLoaded; otherwise it
     * calls the main provider's load and returns true. It never consults the fallback, even after
     * the fallback has taken over a failed load.
     */
    public boolean show() {
        if (mainRewarded == null) return false;
        if (mainRewarded.isLoaded()) {
            mainRewarded.load();
            return true;
        }
        return false;
    }

}
