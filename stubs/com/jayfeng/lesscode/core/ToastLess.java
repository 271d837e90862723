/*
 * Stand-in for jayfeng lesscode (com.jayfeng.lesscode.core), a helper library no registry serves:
 * only the members the image editor calls.
 */
package com.jayfeng.lesscode.core;

import android.widget.Toast;

public class ToastLess {

    /** Shows the text in a short toast. */
    public static void $(String text) {
        Toast.makeText($.context, text, Toast.LENGTH_SHORT).show();
    }
}
