package com.mitebex.gifexp.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.syrifen.liblibrary.utils.LibUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Work files of the video tools: a base directory (with a trailing separator) for temp copies and
 * the GIF palette, and the thumbnail directory.
 */
public class FileUtils {

    public static String baseDir;

    public static String thumbnailDir;

    static {
        // Runs on first use of this class, so LibUtils must hold a context by then.
        baseDir = getCacheDir(LibUtils.getContext()).getAbsolutePath() + "/";
        File thumbs = new File(baseDir, "thumbnail");
        thumbs.mkdirs();
        thumbnailDir = thumbs.getAbsolutePath();
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // The external cache is null while shared storage is unavailable.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Copies the file under baseDir with the blanks of its name replaced, so that a command split
     * on spaces keeps it whole. On failure the original path is returned.
     */
    public static String copyToTempWithoutSpaces(String path) {
        File src = new File(path);
        // Every whitespace becomes an underscore: "my clip.mp4" is copied as "my_clip.mp4"; names
        // that differ only in blanks share one copy.
        File dest = new File(baseDir, src.getName().replaceAll("\\s", "_"));
        // Copying a file onto itself would truncate it before it is read.
        if (dest.getAbsolutePath().equals(src.getAbsolutePath())) {
            return path;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return dest.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return path;
        }
    }

    public static void deleteFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Saves as PNG, which keeps the alpha a watermark needs.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // path must include a directory; a bare file name has no parent.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
