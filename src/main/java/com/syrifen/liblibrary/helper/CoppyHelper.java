/*
 * Copies plain text to the system clipboard through the app-wide context from LibUtils, so callers
 * need no Context of their own.
 */
package com.syrifen.liblibrary.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.syrifen.liblibrary.utils.LibUtils;

public class CoppyHelper {

    /**
     * If the clipboard service lookup returns null, the copy is skipped silently.
     */
    public static void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) LibUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    /* 创建一个新的文本clip对象 */
        ClipData clip = ClipData.newPlainText("Label", content);
    /* 把clip对象放在clipboardmanager中 */
        if (clipboard != null) clipboard.setPrimaryClip(clip);
    }

}
