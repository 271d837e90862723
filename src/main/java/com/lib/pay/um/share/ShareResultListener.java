/*
 * Callback told which platform a share completed on.
 */
package com.lib.pay.um.share;

public interface ShareResultListener {
    void onResult(ShareEnue platform);
}
