/*
 * Loads and shows a splash ad through the openadsdk SDK, building on the shared splash logic in
 * AdSplashInitIml. load() resolves the app and slot ids, then either creates the ad loader at once
 * or polls every 100 ms until TTAdManagerHolder returns a manager. fetchSplashAD() requests the ad
 * with a timeout; a load or render failure refetches once and then reports onNoAD. A rendered ad
 * is attached to the callback's container, and its close event leads to next(). A resume after an
 * ad click also ends the splash.
 */
package com.ads.csjad;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jalridex.base.AdSplashCallback;
import com.jalridex.base.AdSplashInitIml;
import com.jalridex.base.AdType;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

public class csjAdSplashInit extends AdSplashInitIml {

    private TTAdNative ttAdNative;
    private CSJSplashAd splashAd;
    /**
     * Set when the ad is clicked; onResume reads it so that coming back from the click target
     * moves past the splash.
     */
    private boolean clicked;


    // Polls until the ad manager is initialized, giving up after 15 attempts
    private Runnable waitForInitRunnable = new Runnable() {
        @Override
        public void run() {
            if (TTAdManagerHolder.getAdManager() == null) {
                // load() resets retryCount to 0, so the 16th failed check gives up, about 1.6 s
                // after load() at 100 ms per poll.
                retryCount = retryCount + 1;
                if (retryCount > 15) {
                    if (callback != null) {
                        callback.onNoAD();
                    }
                } else {
                    mHandler.postDelayed(this, 100);
                }
                return;
            }
            initAdNative();
        }
    };
    private int retryCount;

    private void initAdNative() {
        // Starts at 1 so a failed load or render allows exactly one more fetch (fetchAttempt 2)
        // before giving up.
        fetchAttempt = 1;
        Log.d("csjAdSplashInit", " appId : " + appId + "  spId :  " + spId + "    " + TextUtils.isEmpty(appId));
        // Needs a non-null manager; both callers reach here only after getAdManager() returned
        // non-null.
        ttAdNative = TTAdManagerHolder.getAdManager().createAdNative(activity);
        fetchSplashAD();
    }


    public void showSplashAd(CSJSplashAd ad) {
        Log.d("csjAdSplashInit", "showSplashAd ==> ");
        // Show and click go to the callback tagged with adType; a close of any closeType goes to
        // next(), which moves on only if canJump is already true and otherwise just sets it.
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                Log.d("csjAdSplashInit", "onAdShow ==> ");
                if (callback != null) {
                    callback.onADPresent(adType);
                }
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                Log.d("csjAdSplashInit", "onSplashAdClick ==> ");
                clicked = true;
                if (callback != null) {
                    callback.onADClicked(adType);
                }
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                Log.d("csjAdSplashInit", "onAdSkip ==> ");
                next();
            }
        });
        View splashView = ad.getSplashView();
        // callback.showView() must return the container that holds the ad view.
        callback.showView().addView(splashView);
    }

    @Override
    protected void fetchSplashAD() {
        Log.d("csjAdSplashInit", "fetchSplashAD ==> " + fetchAttempt);
        // The slot asks for 1080x1920 images and deep link support for the id in spId.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spId)//广告代码位ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // 3500 is the timeout in milliseconds passed to loadSplashAd.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
                Log.d("csjAdSplashInit", "onSplashLoadSuccess ==> ");
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                Log.d("csjAdSplashInit", "onSplashLoadFail ==> " + csjAdError.getCode() + "  " + csjAdError.getMsg());
                // Setting mHasLoaded keeps the base timeout message from starting another fetch on
                // its own.
                mHasLoaded = true;
                // Load and render failures share this counter, so one load failure followed by one
                // render failure also ends in onNoAD.
                fetchAttempt++;
                if (fetchAttempt <= 2) {
                    fetchSplashAD();
                } else if (callback != null) {
                    callback.onNoAD();
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                Log.d("csjAdSplashInit", "onSplashRenderSuccess ==> ");
                mHasLoaded = true;
                // Clears all pending handler work, including any init poll or timeout message,
                // before the ad is shown.
                mHandler.removeCallbacksAndMessages(null);

                if (csjSplashAd == null) {
                    return;
                }
                // Kept so onDestroy can release its mediation manager.
                splashAd = csjSplashAd;
                showSplashAd(csjSplashAd);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                Log.d("csjAdSplashInit", "onSplashRenderFail ==> " + csjAdError.getCode() + "   " + csjAdError.getMsg());
                mHasLoaded = true;
                fetchAttempt++;
                if (fetchAttempt <= 2) {
                    fetchSplashAD();
                } else if (callback != null) {
                    callback.onNoAD();
                }
            }
        }, 3500);
    }

    @Override
    public void load() {
        // adType must be set before getAppId and getAdId run, because both pick their config
        // section by it.
        setAdType(AdType.CSJ);
        load(getAppId(), getAdId(tag));
    }


    @Override
    public void onResume() {
        // Unlike the base onResume, a resume without a click does not call next(); after a click
        // it moves on at once and drops pending handler work.
        if (canJump && clicked) {
            mHandler.removeCallbacksAndMessages(null);
            next();
        }
        canJump = true;
    }

    /**
     * Overrides the base so that pausing does not clear canJump.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the mediation manager only when a rendered ad exposes one.
        if (splashAd != null && splashAd.getMediationManager() != null) {
            splashAd.getMediationManager().destroy();
        }
    }

    @Override
    public void load(String appId, String spId) {
        // If either id is empty, both come from config, so a passed id is never paired with a
        // configured one.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(spId)) {
            this.appId = getAppId();
            this.spId = getAdId(tag);
        } else {
            this.appId = appId;
            this.spId = spId;
        }

        if (TTAdManagerHolder.getAdManager() == null) {
            retryCount = 0;
            mHandler.postDelayed(waitForInitRunnable, 100);
        } else {
            initAdNative();
        }
    }
}
