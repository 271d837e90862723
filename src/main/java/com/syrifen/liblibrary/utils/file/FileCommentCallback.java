/*
 * The result of reading a comment: the text on success, or a bare failure call.
 */
package com.syrifen.liblibrary.utils.file;

public interface FileCommentCallback {
    void onSuccess(String comment);

    void onFailure();
}
