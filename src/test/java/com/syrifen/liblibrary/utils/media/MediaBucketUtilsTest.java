/*
 * Loads the video buckets for a freshly set-up activity. It checks that the first bucket is the
 * all-media one, labelled with lib_string_video and holding no items. LibTest.until waits for the
 * asynchronous callback.
 */
package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.app.Application;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaBucketUtilsTest {

    @Test
    public void loadBucketsReturnsTheAllBucketFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Filled from the callback; the list from the first call is the one examined.
        final List<List<BucketBean>> loaded = new ArrayList<>();
        MediaBucketUtils.loadBuckets(activity, MediaType.VIDEO, new LocalBucketCallback() {
            @Override
            public void onBucketsLoaded(List<BucketBean> buckets) {
                loaded.add(buckets);
            }
        });
        LibTest.until(() -> !loaded.isEmpty());

        BucketBean all = loaded.get(0).get(0);
        // The label is read from the activity's resources, so the check follows the string
        // resource rather than fixed text.
        assertEquals(activity.getString(R.string.lib_string_video), all.getBucketName());
        assertTrue(all.getItems().isEmpty());
    }
}
