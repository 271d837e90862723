/*
 * Lets UpdateManager hand a build to a download service that is already running.
 */
package com.syrifen.liblibrary.update;

/**
 * 下载管理中心的回调,目前服务于 UpdateService
 */

interface UpdateCallback {
    void startDownload(Build build);
}
