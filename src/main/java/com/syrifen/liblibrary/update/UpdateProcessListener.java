/*
 * Receives download progress as an int percent: the fraction times 100, truncated.
 */
package com.syrifen.liblibrary.update;

public interface UpdateProcessListener {
    void onProgress(int progress);
}
