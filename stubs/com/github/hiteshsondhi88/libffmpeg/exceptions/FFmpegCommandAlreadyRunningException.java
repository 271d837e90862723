/*
 * Stand-in for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg), which no registry
 * serves: only the members the app calls. See FFmpeg.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
