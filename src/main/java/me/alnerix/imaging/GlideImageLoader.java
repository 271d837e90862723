/*
 * Adapts the image picker's ImageLoader to Glide, loading each path as a local file.
 */
package me.alnerix.imaging;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/** Shows the picker's images with Glide. */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // width and height are ignored: Glide sizes the load from the ImageView and ties it to the
        // activity.
        Glide.with(activity).load(new File(path)).into(imageView);
    }
}
