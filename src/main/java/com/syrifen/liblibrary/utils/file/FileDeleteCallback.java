/*
 * FileOperations.delete calls it once, with the top file, only when that file is removed.
 */
package com.syrifen.liblibrary.utils.file;

import java.io.File;

public interface FileDeleteCallback {
    void onDeleted(File file);
}
