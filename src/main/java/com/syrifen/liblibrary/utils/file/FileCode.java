/*
 * A single failure code that FileSaveCallback.onError receives.
 */
package com.syrifen.liblibrary.utils.file;

public enum FileCode {
    CODE_EXCEPTION
}
