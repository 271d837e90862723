// Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * An image to share: a URL or path, a file, a resource id, a bitmap or bytes.
 */
public class UMImage {

    public final Object source;
    public String title;
    public String description;

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, byte[] bytes) {
        source = bytes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
