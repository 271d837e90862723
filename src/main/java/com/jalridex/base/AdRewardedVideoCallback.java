/*
 * Callback for rewarded video ads; each event carries the AdType of the provider that raised it.
 */
package com.jalridex.base;

public interface AdRewardedVideoCallback extends AdBaseCallback {

    /**
     * 激励视频广告物料加载成功的回调
     */
    void onRewardedVideoADLoad(AdType type);

    /**
     * 激励视频开始准备的回调
     */
    void onRewardedVideoStartPrepare(AdType type);

    /**
     * 激励视频加载失败的回调
     */
    void onRewardedVideoAdFailedToLoad(AdType type);

    /**
     * 激励视频广告完成下载
     */
    void onRewardedVideoInstall(AdType type);


    /**
     * 激励视频播放完毕的回调
     */
    void onRewardedVideoCompleted(AdType type);


    /**
     * 奖励关闭或用户主动关闭广告
     */
    void onRewardedVideoAdClosed(AdType type);


    void onRewardedVideoOk(AdType type);
}
