/*
 * A plain mutable record for one audio track: setters fill it, and getters exist only for the file
 * path, title and duration. getAudioType returns MUSIC, the value inherited from BaseInfo, so code
 * holding a BaseInfo can tell this kind apart.
 */
package com.syrifen.liblibrary.utils.media;

/**
 * An audio track with its trim points; durations are in microseconds (the media store's ms × 1000).
 */
public class MusicInfo extends BaseInfo {

    private String filePath;
    private String exoplayerPath;
    private String title;
    private String artist;
    private long duration;
    private int mimeType;
    private long oldTrimOut;
    private long cutTrimout;
    private long lastModifiedTime;

    /**
     * The type is fixed for the class, while every field stays null or 0 until its setter runs.
     */
    @Override
    public int getAudioType() {
        return MUSIC;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setExoplayerPath(String exoplayerPath) {
        this.exoplayerPath = exoplayerPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public void setOldTrimOut(long oldTrimOut) {
        this.oldTrimOut = oldTrimOut;
    }

    public void setCutTrimout(long cutTrimout) {
        this.cutTrimout = cutTrimout;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }
}
