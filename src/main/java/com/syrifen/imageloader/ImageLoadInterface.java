/*
 * Defines the loader contract behind the ImageLoader facade. The load methods take a source plus
 * an ImageConfig that carries the target view. The pause, resume and clear methods take a Context.
 */
package com.syrifen.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

public interface ImageLoadInterface {
    /**
     * Cancels the load bound to the given view.
     */
    void clear(Context context, ImageView view, String url);

    void pause(Context context, String url);

    void loadUrl(String url, ImageConfig config);

    void loadFile(File file, ImageConfig config);

    void loadBitmap(Bitmap bitmap, ImageConfig config);

    void resume(Context context, String url);

    void loadResource(int resource, ImageConfig config);
}
