/*
 * Callbacks that report the stages of one image load.
 */
package com.syrifen.imageloader;

public interface ImageLoadProcessInterface {

    void onLoadSuccess();

    void onLoadStarted();

    void onLoadFailed();

    void onLoadCleared();
}
