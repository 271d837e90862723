/*
 * Nothing is shown until init stores the application context; calls off the main thread are posted
 * to it, since a Toast is made on a looper thread.
 */
package com.syrifen.liblibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the application context, from any thread.
 */
public class ToastUtils {

    /**
     * Holds only the application context from init, so no Activity is kept.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    public static void init(Context context) {
        ToastUtils.context = context.getApplicationContext();
    }

    public static void showShortText(final String text) {
        // Before init, or with null or empty text, nothing is shown.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (HanderUtils.isMainThread()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            HanderUtils.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(String text) {
        showShortText(text);
    }

    public static void showShortRes(@StringRes int res) {
        // Before init the resource cannot be read, so nothing is shown.
        if (context != null) {
            showShortText(context.getString(res));
        }
    }
}
