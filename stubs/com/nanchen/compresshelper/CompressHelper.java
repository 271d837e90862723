/*
 * Stand-in for nanchen compresshelper (com.nanchen.compresshelper), an image compression library
 * no registry serves: only the members the image editor calls.
 * compressToBitmap decodes the file scaled down to fit the maximum width and height.
 */
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class CompressHelper {

    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private float maxWidth = 720, maxHeight = 960;
    private int quality = 80;

    /** The file's image, scaled (keeping its shape) to fit the maximum size; null if it can't be read. */
    public Bitmap compressToBitmap(File file) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        float scale = Math.min(1f, Math.min(maxWidth / opts.outWidth, maxHeight / opts.outHeight));
        opts.inJustDecodeBounds = false;
        int w = Math.max(1, Math.round(opts.outWidth * scale)), h = Math.max(1, Math.round(opts.outHeight * scale));
        opts.inSampleSize = 1;
        while (opts.outWidth / (opts.inSampleSize * 2) >= w && opts.outHeight / (opts.inSampleSize * 2) >= h) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null) {
            return null;
        }
        return w == bitmap.getWidth() && h == bitmap.getHeight() ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static class Builder {

        private final CompressHelper helper;

        public Builder(Context context) {
            helper = new CompressHelper();
        }

        /** The format of compressed files. */
        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            helper.format = format;
            return this;
        }

        /** The maximum width. */
        public Builder setMaxWidth(float maxWidth) {
            helper.maxWidth = maxWidth;
            return this;
        }

        /** The maximum height. */
        public Builder setMaxHeight(float maxHeight) {
            helper.maxHeight = maxHeight;
            return this;
        }

        /** The quality of compressed files. */
        public Builder setQuality(int quality) {
            helper.quality = quality;
            return this;
        }

        public CompressHelper build() {
            return helper;
        }
    }
}
