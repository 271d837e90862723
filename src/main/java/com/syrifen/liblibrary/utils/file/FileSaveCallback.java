/*
 * The result of a save: the saved path, or a FileCode on error.
 */
package com.syrifen.liblibrary.utils.file;

public interface FileSaveCallback {
    void onSuccess(String path);

    void onError(FileCode code);
}
