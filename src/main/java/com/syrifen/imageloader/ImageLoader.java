/*
 * Provides a static entry point. The with method creates an ImageConfig, whose load calls return
 * to load here, and load dispatches by the source's runtime type to one shared ImageLoadByGlide.
 * That shared loader is created on first use.
 */
package com.syrifen.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public class ImageLoader {

    private static ImageLoadInterface loader;//加载图片的接口

    /**
     * The inner null check keeps two threads that pass the outer check together from creating two
     * loaders.
     */
    private static void ensureLoader() {

        if (loader == null) {
            synchronized (ImageLoader.class) {
                if (null == loader) {
                    loader = new ImageLoadByGlide();
                }
            }
        }

    }

    public static void clear(Context context,ImageView view,String url) {
        ensureLoader();
        loader.clear(context,view,url);
    }

    /**
     * The checks are separate ifs rather than else-ifs; a source of none of the four types, or
     * null, loads nothing. An Integer is unboxed and treated as a drawable resource id.
     */
    static void load(Object source, ImageConfig config) {
        ensureLoader();
        if (source instanceof String) {
            loader.loadUrl((String) source, config);
        }
        if (source instanceof Integer) {
            loader.loadResource((int) source, config);
        }
        if (source instanceof File) {
            loader.loadFile((File) source, config);
        }
        if (source instanceof Bitmap) {
            loader.loadBitmap((Bitmap) source, config);
        }
    }

    public static void pause(Context context,String url) {
        ensureLoader();
        loader.pause(context,url);
    }

    public static void resume(Context context,String url) {
        ensureLoader();
        loader.resume(context,url);
    }

    public static ImageConfig with(ImageView view) {
        ensureLoader();
        return new ImageConfig(view);
    }
}
