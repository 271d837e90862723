package com.syrifen.liblibrary.utils.media;

import java.util.List;

public interface LocalMediaCallback2 {
    /**
     * Receives the loaded media buckets.
     */
    void onBucketsLoaded(List<com.syrifen.liblibrary.utils.media.BucketBean> buckets);
}
