/*
 * A background service that downloads the build held by UpdateManager. It passes itself to an
 * UpdateTask as listener and forwards progress to the build's listener and to the notification.
 * When the download succeeds it installs the file. In onCreate it registers with UpdateManager,
 * which starts the stored build at once, and with network monitoring, so a failed download
 * restarts when connectivity returns. The failed and downloading flags decide whether a start or a
 * retry goes ahead.
 */
package com.syrifen.liblibrary.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.syrifen.liblibrary.internet.NetWorkUtils;
import com.syrifen.liblibrary.utils.ToastUtils;

import java.io.File;

public class UpdateService extends Service implements UpdateListener, UpdateCallback, NetWorkUtils.NetWorkCallback {

    /**
     * Set by onError and cleared by onSuccess. Together with downloading, it controls network
     * retries.
     */
    private boolean failed;
    /**
     * Set in onDownloadStart and cleared in onDownloadEnd and onCreate. While it is true,
     * startDownload only shows a toast.
     */
    private boolean downloading;
    private boolean notifyEnabled = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void showStartNotification() {
        if (!notifyEnabled) {
            return;
        }
        NotifyManager.getInstance(this).updateNotification(this, 0, true, UpdateManager.getInstance().getBuild().iconRes);
    }

    /**
     * The build's progress listener is called even when notifications are off.
     */
    private void updateProgress(int progress) {
        if (UpdateManager.getInstance().getBuild().progressListener != null) {
            UpdateManager.getInstance().getBuild().progressListener.onProgress(progress);
        }
        if (!notifyEnabled) {
            return;
        }
        NotifyManager.getInstance(this).updateNotification(this, progress, false, UpdateManager.getInstance().getBuild().iconRes);
    }

    @Override
    public void onError(String error) {
        if (UpdateManager.getInstance().getBuild().typeCallback != null) {
            UpdateManager.getInstance().getBuild().typeCallback.onFailure();
        }
        ToastUtils.showShortText(error);
        failed = true;
        NotifyManager.getInstance(this).cancel();
    }

    @Override
    public void onDownloadStart(int length) {
        downloading = true;
        showStartNotification();
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        // Retries only after a failure, when no download is running and the connection has
        // returned. setCallback replays the stored build.
        if(failed&&connected&&!downloading){
            UpdateManager.getInstance().setCallback(this);
        }
    }

    @Override
    public void startDownload(Build build) {
        if(downloading){
            ToastUtils.showShortText("下载中...请稍后...");
        }else{
            new UpdateTask(build, this).start();
        }
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onProgress(float percent, int length) {
        // Example: a percent of 0.425 becomes 42.5, which truncates to 42.
        updateProgress((int) (100 * percent));
    }

    @Override
    public void onSuccess(File file, Build build) {
        failed = false;
        if (UpdateManager.getInstance().getBuild().typeCallback != null) {
            UpdateManager.getInstance().getBuild().typeCallback.onSuccess();
        }
        // The install starts before the final notification update. That update passes 100, which
        // removes the notification.
        installApk(file);
        if (!notifyEnabled) {
            return;
        }
        NotifyManager.getInstance(this).updateNotification(this, 100, false, UpdateManager.getInstance().getBuild().iconRes);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloading = false;
        // Creates the notification singleton and its channel before the first progress post.
        NotifyManager.getInstance(this);
        // This registration starts the download of the stored build immediately.
        UpdateManager.getInstance().setCallback(this);
        NetWorkUtils.registerCallback(this);
        Log.d("UpdateService","onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the callback makes the next startUpdate launch the service again instead of
        // calling this stopped instance.
        NetWorkUtils.unregisterCallback(this);
        UpdateManager.getInstance().setCallback(null);
    }


    private void installApk(File file) {
        UpdateManager.getInstance().installApk(this, file);
    }

    @Override
    public void onDownloadEnd() {
        // Lets later starts and network retries go ahead.
        downloading = false;
    }

}
