package com.mitebex.gifexp.utils.ffmpeg;

/**
 * Callback for an operation's outcome and its progress in percent.
 */
public interface FunctionResultListener {
    void onSuccess(String outputPath);

    void onFailure(String reason);

    void onProgress(int progress, String message);
}
