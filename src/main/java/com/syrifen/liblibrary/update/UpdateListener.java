package com.syrifen.liblibrary.update;

import java.io.File;

/**
 * 升级的状态监听器
 */

public interface UpdateListener {

    /**
     * 下载开始
     */
    void onDownloadStart(int length);
    /**
     * 下载进度
     * @param percent 百分比的小数表示法,如 1% 0.01
     * @param length 长度
     */
    void onProgress(float percent,int length);
    /**
     * 下载成功
     * @param file 已下载的文件
     * @param build 下载时的配置
     */
    void onSuccess(File file, Build build);

    /**
     * 下载失败
     * @param error 错误信息
     */
    void onError(String error);

    /**
     * 下载结束
     */
    void onDownloadEnd();

    /**
     * 消息回调
     */
    void onMessage(String message);
}
