/*
 * Callback told which platform a share is starting on.
 */
package com.lib.pay.um.share;

public interface ShareStartListener {
    void onStart(ShareEnue platform);
}
