/*
 * Stand-in for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg), which no registry
 * serves: only the members the app calls. See FFmpeg.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {
    /** ffmpeg exited with 0; the message is its whole output. */
    void onSuccess(String message);

    /** One line of ffmpeg's output (status lines end in \r, so each is a line of its own). */
    void onProgress(String message);

    /** ffmpeg could not start or exited with an error; the message is its whole output. */
    void onFailure(String message);
}
