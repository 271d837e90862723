/*
 * Loads a single banner express ad into a container supplied by the callback, then renders it and
 * swaps the rendered view in. load fills the ad type and ids, loadBannerAd requests the ad,
 * bindAdListeners wires show, render and download events, and bindDislike clears the banner when
 * the user dismisses it. The container and the current ad are fields shared by these callbacks.
 * Results go back through callback.onADShow, onNoAD and onADClosed.
 */
package com.ads.csjad;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalridex.base.AdBannerInitIml;
import com.jalridex.base.AdType;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/**
 * Banner广告
 *
 */
public class csjAdBannerInit extends AdBannerInitIml  {
    private TTAdNative adNative;
    private TTNativeExpressAd expressAd;
    private ViewGroup container;
    @Override
    public void load() {
        setAdType(AdType.CSJ);
        load( getAppId(),getAdId(tag));
    }
    @Override
    public void load(String appId,String adId) {
        // appId goes unused here; only the ad id reaches the request. The container is fetched
        // before the SDK check in loadBannerAd, so it is requested even when no ad follows.
        container = callback.showView(null);
        loadBannerAd(adId,width ,height );
    }
    /**
     * 加载Banner广告
     *
     * @param width
     */
    private void loadBannerAd(String spId, int width, int height) {

        // When the SDK has not started, the caller is told the ad closed rather than that none was
        // found.
        if (TTAdManagerHolder.getAdManager() == null) {
            if (callback != null) {
                callback.onADClosed();
            }
            return;
        }
        // Built from the application context; the activity itself is passed later to the dislike
        // callback.
        adNative = TTAdManagerHolder.getAdManager().createAdNative(activity.getApplicationContext());
        //创建广告请求参数AdSlot,具体参数含义参考文档

        container.removeAllViews();

        // The container is cleared just before this, so a failed request leaves the slot empty.
        // Width and height come from the inherited fields and set the accepted template size.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();
        Log.d("csjAdBannerInit", spId + "   " + tag);
        //加载广告,adSlot请求的广告位参数
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d("csjAdBannerInit", message + "    " + spId + "   " + tag);
                container.removeAllViews();
                if (callback != null) {
                    callback.onNoAD();
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                // An empty result returns without any callback, so the caller hears neither a show
                // nor a no-ad event.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                expressAd = ads.get(0);
                // 30 * 1000 gives a 30000 ms carousel interval between creatives.
                expressAd.setSlideIntervalTime(30 * 1000);
                bindAdListeners(expressAd);
                // The rendered view reaches the container only through onRenderSuccess.
                expressAd.render();
            }
        });
    }
    private void bindAdListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d("csjAdBannerInit", "onAdClicked ==> " + type);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("csjAdBannerInit", "onAdShow ==> " + type);
                if (callback != null) {
                    callback.onADShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is only logged: the container stays empty and no callback
                // fires.
                Log.d("csjAdBannerInit", "onRenderFail ==> " + msg + "  " + code);

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d("csjAdBannerInit", "onRenderSuccess ==> ");
                // Removing first keeps a single banner view in the container after each render.
                container.removeAllViews();
                container.addView(view);
            }
        });
        bindDislike(ad);
        // Only download-type ads get the download listener, and its handlers are empty.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }
    /**
     * 设置广告的不喜欢, 注意：强烈建议设置该逻辑，如果不设置dislike处理逻辑，则模板广告中的 dislike区域不响应dislike事件。
     *
     * @param ad 穿山甲广告
     */
    private void bindDislike(TTNativeExpressAd ad) {
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                Log.d("csjAdBannerInit", "bindDislike ==> onShow");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any dislike choice removes the banner and reports it closed; cancelling leaves
                // the banner in place.
                container.removeAllViews();
                Log.d("csjAdBannerInit", "bindDislike ==> onSelected  " + position + "  " + value + "  " + enforce);
                if (callback != null) {
                    callback.onADClosed();
                }
            }

            @Override
            public void onCancel() {
                Log.d("csjAdBannerInit", "bindDislike ==> onCancel");
            }
        });
    }

}
