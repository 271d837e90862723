/*
 * Callback that receives a single boolean answer, passed as neadAd.
 */
package com.api.callback;

public interface NeadAdCallback {
    void neadAd(boolean neadAd);
}
