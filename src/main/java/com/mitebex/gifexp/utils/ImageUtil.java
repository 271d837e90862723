/*
 * Fresco helper that points a drawee view at a local file through a file URI.
 */
package com.mitebex.gifexp.utils;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class ImageUtil {

    /**
     * Shows a local image, playing it if animated.
     */
    public static void loadImage(String path, SimpleDraweeView view) {
        // setController replaces any controller the view already had.
        view.setController(Fresco.newDraweeControllerBuilder()
            .setUri(Uri.fromFile(new File(path)))
            .setAutoPlayAnimations(true)
            .build());
    }
}
