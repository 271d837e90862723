/*
 * Stand-in for jayfeng lesscode (com.jayfeng.lesscode.core), a helper library no registry serves:
 * only the members the image editor calls.
 */
package com.jayfeng.lesscode.core;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapLess {

    /** Saves the bitmap to the file in that format and quality; false if it could not be written. */
    public static boolean $save(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
