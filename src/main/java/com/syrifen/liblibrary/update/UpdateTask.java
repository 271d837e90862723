/*
 * start reports onDownloadStart, then relays HttpDown's progress, and ends with onSuccess or
 * onError, followed in both cases by onDownloadEnd.
 */
package com.syrifen.liblibrary.update;

import com.syrifen.liblibrary.http.http.HttpCallback;
import com.syrifen.liblibrary.http.http.down.HttpDown;

import java.io.File;

/**
 * Downloads build.url to build.filePath and reports each step to the listener.
 */
class UpdateTask {

    private final Build build;
    private final UpdateListener listener;

    UpdateTask(Build build, UpdateListener listener) {
        this.build = build;
        this.listener = listener;
    }

    void start() {
        listener.onDownloadStart(0);
        HttpDown.download(build.url, build.filePath, new HttpCallback<String>() {
            @Override
            public void onProgress(long progress, long total) {
                // A total of 0 or less, an unknown length, sends no progress; 512 of 2048 bytes
                // reports 0.25.
                if (total > 0) {
                    listener.onProgress(progress / (float) total, (int) total);
                }
            }

            @Override
            public void onSuccess(String path) {
                // The file is built from build.filePath, not from the path the callback passes.
                listener.onSuccess(new File(build.filePath), build);
                listener.onDownloadEnd();
            }

            @Override
            public void onError(String code, Throwable error, String msg) {
                listener.onError(msg);
                listener.onDownloadEnd();
            }
        });
    }
}
