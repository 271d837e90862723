/*
 * Stand-in for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg), which no registry
 * serves: only the members the app calls. See FFmpeg.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {
    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
