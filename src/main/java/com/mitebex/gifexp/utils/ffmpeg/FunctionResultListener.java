package com.mitebex.gifexp.utils.ffmpeg;

/**
 * Callback for an operation's outcome, with an error code variant.
 */
public interface FunctionResultListener {
    void onSuccess(String outputPath);

    void onFailure(String reason);

    void onError(int error, String reason);
}
