/*
 * Callback told which platform a share was cancelled on.
 */
package com.lib.pay.um.share;

public interface ShareCancelListener {
    void onCancel(ShareEnue platform);
}
