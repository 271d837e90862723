/*
 * Prepares a rewarded video ad and shows it later on demand. prepareAd resolves the ids and
 * requests the ad. onRewardVideoAdLoad stores the ad and binds its interaction and download
 * listeners, and onRewardVideoCached sets the cached flag and reports the ad as loaded. load then
 * shows the ad only if both the flag and the stored ad are present. Retries, the cached flag, the
 * stored ad and the download state are instance fields shared by these callbacks, and every
 * outcome goes to the callback tagged with adType.
 */
package com.ads.csjad;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalridex.base.AdRewardedVideoIml;
import com.jalridex.base.AdType;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class csjAdRewardedVideo extends AdRewardedVideoIml {

    private TTAdNative adNative;
    /**
     * Set by the first progress event of a download and cleared on idle, so the second log line is
     * written once per active phase.
     */
    private boolean downloadActive = false;
    /**
     * Counted in onError to cap retries of one error code.
     */
    private int retryCount;

    /**
     * Serves as the loaded flag; it is reset before every request and when load() shows the ad,
     * and set only by the cache callback.
     */
    private boolean cached = false;

    private TTRewardVideoAd rewardVideoAd;


    @Override
    public void load() {
        // Without both a cached video and a stored ad object, this returns with no callback.
        if (isLoaded() && rewardVideoAd != null) {
            //展示广告，并传入广告展示的场景
            rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Dropping the reference and the cached flag keeps a second load() from showing the
            // same ad and isLoaded() from reporting it.
            rewardVideoAd = null;
            cached = false;
        }
    }

    @Override
    public void prepareAd() {
        // Sets the ad type before the ids are read, then delegates with the configured values.
        setAdType(AdType.CSJ);
        prepareAd(getAppId(), getAdId(tag));
    }

    @Override
    public void prepareAd(String appId, String adId) {
        // Unlike the full-screen and banner classes, a missing SDK is reported here as a load
        // failure.
        if (TTAdManagerHolder.getAdManager() == null) {
            if (callback != null) {
                callback.onRewardedVideoAdFailedToLoad(adType);
            }
            return;
        }
        // If either id is empty, both fall back to the configured values.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
            this.appId = getAppId();
            this.spId = getAdId(tag);
        } else {
            this.appId = appId;
            this.spId = adId;
        }
        Log.d("csjAdRewardedVideo", appId + "    " + adId);

        // getAdManager() just returned non-null, so initialized is already true and this call
        // skips setup; the app id given here does not reach the SDK.
        TTAdManagerHolder.init(activity, this.appId);

        //申请部分权限
        TTAdManagerHolder.getAdManager().requestPermissionIfNecessary(activity);

        //创建TTAdNative对象,用于调用广告请求接口
        adNative = TTAdManagerHolder.getAdManager().createAdNative(activity);

        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(spId)
                .setSupportDeepLink(true)
                .setUserID("aaaaa")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        //请求广告
        cached = false;
        // Start-prepare is reported after the cached flag is cleared and before the request, and
        // again on each retry. isLoaded() stays false until this request's cache callback fires,
        // even if an earlier video was cached and never shown.
        if (callback != null) {
            callback.onRewardedVideoStartPrepare(adType);
        }
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            //请求失败回调
            @Override
            public void onError(int code, String message) {
                Log.i("csjAdRewardedVideo", "onError>>>    " + code + "   " + message);
                // Only code 40029 is retried. With retryCount starting at 0, retries run for
                // counts 0 through 5, so there are at most six. Each retry goes through
                // prepareAd(), which resets the ad type, uses the configured ids and fires
                // start-prepare again. Other codes, or a failure past the limit, report a load
                // failure.
                if (code == 40029 && retryCount <= 5) {
                    retryCount++;
                    prepareAd();
                    return;
                }
                if (callback != null) {
                    callback.onRewardedVideoAdFailedToLoad(adType);
                }
            }

            //视频缓存成功后回调，该回调后调用show的广告展示无等待过程
            @Override
            public void onRewardVideoCached() {
                Log.i("csjAdRewardedVideo", "onRewardVideoCached>>>   视频资源缓存");
                // The flag is set only here, and the loaded event follows it, so a caller that
                // reacts with load() finds isLoaded() true.
                cached = true;
                if (callback != null) {
                    callback.onRewardedVideoADLoad(adType);
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }

            //请求广告素材加载成功回调
            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                //设置RewardAdInteractionListener监听广告的展示及交互回调
                Log.i("csjAdRewardedVideo", "onRewardVideoAdLoad>>>    加载视频");

                // Stored before the cache completes, but load() will not show it until the cached
                // flag is set.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // Empty; the reward is reported from onRewardVerify instead.
                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    }

                    @Override
                    public void onAdShow() {
                        Log.i("csjAdRewardedVideo", "onAdShow>>>    展示视频");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i("csjAdRewardedVideo", "onAdVideoBarClick>>>     视频按钮点击");

                    }

                    @Override
                    public void onAdClose() {
                        // Closing reports onRewardedVideoAdClosed whether or not a reward was
                        // verified.
                        Log.i("csjAdRewardedVideo", "onAdClose>>>     关闭视频");
                        if (callback != null) {
                            callback.onRewardedVideoAdClosed(adType);
                        }

                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        // Completion is reported once, from onRewardVerify when the reward is
                        // valid.
                        Log.i("csjAdRewardedVideo", "onVideoComplete>>>    视频播放完的回调");
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error goes through the same callback as a failed load.
                        if (callback != null) {
                            callback.onRewardedVideoAdFailedToLoad(adType);
                        }

                        Log.i("csjAdRewardedVideo", "onVideoError>>>      视频错误");

                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        Log.i("csjAdRewardedVideo", "onRewardVerify>>>    verify:" + rewardVerify);

                        // The amount, name and error arguments go unused, and without a valid
                        // reward no completion is reported.
                        if (rewardVerify) {
                            if (callback != null) {
                                callback.onRewardedVideoCompleted(adType);
                            }

                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.i("csjAdRewardedVideo", "onSkippedVideo>>>    rewardVideoAd has onSkippedVideo");
                    }
                });

                //设置下载相关的监听
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {

                        // Resetting lets the next progress event log the active hint again.
                        downloadActive = false;

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                        Log.d("csjAdRewardedVideo", "DML   onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!downloadActive) {
                            downloadActive = true;
                            Log.i("csjAdRewardedVideo", "onDownloadActive>>>    下载中，点击下载区域暂停");

                        }
                    }

                    // Pause, failure and finish events are only logged.
                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("csjAdRewardedVideo", "DML>>>    onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Log.i("csjAdRewardedVideo", "onDownloadPaused>>>   下载暂停，点击下载区域继续");

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.i("csjAdRewardedVideo", "DML>>>    onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Log.i("csjAdRewardedVideo", "onDownloadFailed>>>   下载失败，点击下载区域重新下载");

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.i("csjAdRewardedVideo", "DML>>>   onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Log.i("csjAdRewardedVideo", "onDownloadFinished>>>    下载完成，点击下载区域重新下载");

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("csjAdRewardedVideo", "DML>>>   onInstalled==,fileName=" + fileName + ",appName=" + appName);
                        Log.i("csjAdRewardedVideo", "onInstalled>>>    安装完成，点击下载区域打开");
                        // Installation of the promoted app is passed on as its own event.
                        if (callback != null) {
                            callback.onRewardedVideoInstall(adType);
                        }

                    }
                });


            }


        });
    }

    /**
     * Whether a cached video is waiting to be shown; cleared when load() shows it.
     */
    @Override
    public boolean isLoaded() {
        return cached;
    }
}
