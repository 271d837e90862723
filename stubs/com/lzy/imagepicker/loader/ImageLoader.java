/*
 * Stand-in for lzy imagepicker (com.lzy.imagepicker), a picker library no registry serves: only
 * the members the image editor calls.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/** Shows an image file in a view (the host app hands in its own image library). */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
