/*
 * Callback receiving a list of BucketBean groups.
 */
package com.syrifen.liblibrary.utils.media;

import java.util.List;

public interface LocalBucketCallback {
    void onBucketsLoaded(List<com.syrifen.liblibrary.utils.media.BucketBean> buckets);
}
