/*
 * Loads a full-screen video ad and shows it as soon as it arrives. load resolves the ids and
 * requests the ad. The load callback stores the ad and calls showFullScreenAd, which binds the
 * interaction listener before showing. A delayed task on the weak handler reports onAdUserFinish
 * ten seconds after the ad shows, unless closing cancels it first. onDestroy releases the
 * mediation manager of the last stored ad.
 */
package com.ads.csjad;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalridex.base.AdNativeIml;
import com.jalridex.base.AdType;
import com.jalridex.base.WeakHandler;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class csjAdNativeInit extends AdNativeIml implements WeakHandler.IHandler {
    private TTFullScreenVideoAd fullScreenAd;
    private int retryCount;
    protected final WeakHandler handler = new WeakHandler(this);
    /**
     * Posted 10000 ms after onAdShow; it runs only if onAdClose has not removed it by then.
     */
    private Runnable closeTimeoutTask =
            new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAdUserFinish();
                    }
                }
            };
    /**
     * Empty because this class only posts runnables on the handler, no messages.
     */
    @Override
    public void handleMsg(Message msg) {
    }
    @Override
    public void load() {
        setAdType(AdType.CSJ);
        load(getAppId(), getAdId(tag));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently stored ad is released, and its mediation manager is checked for
        // null first.
        if (fullScreenAd != null && fullScreenAd.getMediationManager() != null) {
            fullScreenAd.getMediationManager().destroy();
        }
    }

    @Override
    public void load(String appId, String adId) {
        // Without a started SDK the request is dropped silently, with no failure callback.
        if (TTAdManagerHolder.getAdManager() == null) {
            return ;
        }
        // If either id is empty, both fall back to configured values, so a valid appId paired with
        // an empty adId is discarded too.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
            this.appId = getAppId();
            this.spId = getAdId(tag);
        } else {
            this.appId = appId;
            this.spId = adId;
        }
        Log.d("load","appId :"+appId+"    spId:"+ adId);
        TTAdNative adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);

        //创建插全屏广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(false)
                        .build())
                .build();

        //请求广告,对请求回调的广告作渲染处理
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("csjAdNativeInit", "InterstitialFull onError code = " + code + " msg = " + message);
                // With retryCount starting at 0, retries run for counts 0 through 5, so six
                // retries follow the first failure before onAdLoadFail. Each retry goes through
                // load(), which uses the configured ids rather than any passed in.
                if (retryCount <= 5) {
                    retryCount++;
                    load();
                } else if (callback != null) {
                    callback.onAdLoadFail();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Log.d("csjAdNativeInit", "InterstitialFull onFullScreenVideoLoaded");
                // Shown here, as soon as it loads; the cached callback that follows only stores it.
                fullScreenAd = ad;
                showFullScreenAd();
            }


            @Override
            public void onFullScreenVideoCached() {
                Log.d("csjAdNativeInit", "InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.d("csjAdNativeInit", "InterstitialFull onFullScreenVideoCached");
                // Overwrites the stored ad with the cached instance without showing it again.
                fullScreenAd = ad;
            }
        });
    }

    private void showFullScreenAd() {
            // Expects fullScreenAd to be set. The listener is bound before the show call so that
            // onAdShow is handled.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("csjAdNativeInit", "InterstitialFull onAdShow");
                    handler.postDelayed(closeTimeoutTask, 10000);
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("csjAdNativeInit", "InterstitialFull onAdVideoBarClick");
                }

                @Override
                public void onAdClose() {
                    Log.d("csjAdNativeInit", "InterstitialFull onAdClose");
                    // Cancels the timeout first, then drops any other pending tasks and messages,
                    // so onAdUserFinish cannot fire after a close.
                    handler.removeCallbacks(closeTimeoutTask);
                    handler.removeCallbacksAndMessages(null);
                    if (callback != null) {
                        callback.onAdClosed();
                    }
                }

                //视频播放完成回调
                @Override
                public void onVideoComplete() {
                    Log.d("csjAdNativeInit", "InterstitialFull onVideoComplete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("csjAdNativeInit", "InterstitialFull onSkippedVideo");
                }
            });

            fullScreenAd.showFullScreenVideoAd(activity);
    }
}
