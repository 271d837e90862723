/*
 * Callback for a failed share, given the platform and a possibly-null throwable.
 */
package com.lib.pay.um.share;

public interface ShareErrorListener {
    void onError(ShareEnue platform, Throwable throwable);
}
