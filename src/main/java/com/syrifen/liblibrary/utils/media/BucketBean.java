/*
 * Groups the media items of one bucket with its id, name, media type, count and cover path.
 * getItems creates an empty list on first access, and equality compares only bucket ids; count is
 * set separately and not derived from items.
 */
package com.syrifen.liblibrary.utils.media;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class BucketBean {

    private String bucketId;

    private int mediaType;

    private String bucketName;

    private int count;

    private String coverPath;

    private List<MediaData> items;

    public List<MediaData> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof BucketBean)) {
            return false;
        }
        // Other fields are ignored, and two beans with null ids are equal because TextUtils.equals
        // treats two nulls as equal.
        return TextUtils.equals(((BucketBean) obj).getBucketId(), getBucketId());
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getCoverPath() {
        // A null cover is returned as an empty string.
        return coverPath == null ? "" : coverPath;
    }

    public int getCount() {
        return count;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<MediaData> items) {
        this.items = items;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
