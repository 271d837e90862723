package com.syrifen.liblibrary.utils.media;

/**
 * One image or video from the media store; type is a MediaType (2 video, 3 image), duration is in
 * ms and size in KB.
 */
public class MediaData {

    /**
     * No equals or hashCode, so two instances for the same id compare unequal.
     */
    private int id;
    private int type;
    private String path;
    private String uri;
    private long duration;
    private long dateAdded;
    private String name;
    private boolean checked;
    private long size;
    private int width;
    private int height;
    /**
     * Cleared when the thumbnail fails to load, which makes the item unselectable.
     */
    private boolean loadSuccess = true;

    public MediaData(int id, int type, String path, String uri, long dateAdded, String name, boolean checked) {
        // Duration, size, width and height start at 0 here; only width and height can be set
        // afterwards.
        this(id, type, path, uri, 0, dateAdded, name, checked, 0, 0, 0);
    }

    public MediaData(int id, int type, String path, String uri, long duration, long dateAdded, String name, boolean checked, long size, int width, int height) {
        this.id = id;
        this.type = type;
        this.path = path;
        this.uri = uri;
        this.duration = duration;
        this.dateAdded = dateAdded;
        this.name = name;
        this.checked = checked;
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The date the item was added.
     */
    public long getDateAdded() {
        return dateAdded;
    }

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
