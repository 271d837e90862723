/*
 * A mutable flag that an ffmpeg callback sets to report synchronous success.
 */
package com.mitebex.gifexp.utils.ffmpeg;

public class FFmpegResult {
    public boolean success = false;
}
