/*
 * Listener for copy start, progress against max, resulting file, or failure.
 */
package com.syrifen.liblibrary.utils.file;

import java.io.File;

public interface FileStreamCallback {
    void onProgress(long progress, long max);

    void onComplete(File file);

    void onFailed();

    void start();
}
