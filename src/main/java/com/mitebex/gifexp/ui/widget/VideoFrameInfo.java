package com.mitebex.gifexp.ui.widget;

/**
 * One extracted thumbnail of the video.
 */
public class VideoFrameInfo {
    /**
     * Absolute path of the JPEG file the thumbnail was written to.
     */
    public String path;

    public VideoFrameInfo(String path) {
        this.path = path;
    }
}
