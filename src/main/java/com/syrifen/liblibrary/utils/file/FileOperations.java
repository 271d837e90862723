/*
 * Every stream copy here runs through the private copy method. It reads 8 KB chunks, reports
 * start, progress and then completion or failure to an optional FileStreamCallback, and closes
 * both streams. Callers writing to a File pass it through mkParent first, so that missing folders
 * exist before FileOutputStream opens it. The two getFileUri overloads feed copyFileToUri: one
 * finds an existing media store row by display name, and the other inserts a new row. collection
 * and defaultDir map a MediaType to its store table and its public folder. The store calls take
 * their Context from LibUtils.getContext(), except copyUriToFile, which is given one.
 */
package com.syrifen.liblibrary.utils.file;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.LibUtils;
import com.syrifen.liblibrary.utils.media.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File work behind FileUtils: deleting, stream copies with progress, sizes and the media store
 * entries that exported files go into. Failures are reported through the callback or a null
 * result, never thrown.
 */
class FileOperations {

    static void delete(File file, FileDeleteCallback callback) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles is null for a plain file, so only folders recurse. Their children are deleted
        // with no callback.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, null);
            }
        }
        // Children go first because File.delete fails on a non-empty folder. The callback hears
        // only about the top file, and only when its delete succeeded.
        if (file.delete() && callback != null) {
            callback.onDeleted(file);
        }
    }

    static File streamToFile(InputStream in, String destPath, FileStreamCallback callback) {
        File file = new File(destPath);
        try {
            // max is 0 because an InputStream's length is unknown. A failed copy gives null, and
            // the callback has already had onFailed from copy.
            return copy(in, new FileOutputStream(mkParent(file)), 0, file, callback) ? file : null;
        } catch (IOException e) {
            // Reached when the output file can't be opened, before copy starts, so onFailed
            // arrives without start().
            failed(callback);
            return null;
        }
    }

    static boolean hasEnoughSpace(long length) {
        // This comparison is strict, so free space equal to the length counts as not enough.
        return getAvailableSpace() > length;
    }

    static String buildFilePath(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // The folder is created as a side effect; a failed mkdirs isn't checked, and the path
            // is returned anyway.
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    static String formatFileSize(long fileSize) {
        // Binary units with two decimals: 5 gives "5B", 1536 gives "1.50KB" and 3221225472 gives
        // "3.00GB". DecimalFormat follows the default locale, so the separator may be a comma.
        DecimalFormat format = new DecimalFormat("0.00");
        if (fileSize < 1024) {
            return fileSize + "B";
        } else if (fileSize < 1024 * 1024) {
            return format.format(fileSize / 1024.0) + "KB";
        } else if (fileSize < 1024 * 1024 * 1024) {
            return format.format(fileSize / (1024.0 * 1024)) + "MB";
        }
        return format.format(fileSize / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The media store entry of the given type (MediaType) with this display name, or null.
     */
    static Uri getFileUri(int type, String name) {
        Uri collection = collection(type);
        Cursor cursor = null;
        try {
            // The name must match exactly. If several rows share it, the first row the store
            // returns is used, and errors give null.
            cursor = LibUtils.getContext().getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{name}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Makes a new media store entry of the given type for a file to be written with
     * copyFileToUri; uriPath is the folder under the public storage (the type's default folder
     * when empty). Returns null when the store refuses.
     */
    static Uri getFileUri(int type, String uriPath, String displayName, String mimeType) {
        String dir = TextUtils.isEmpty(uriPath) ? defaultDir(type) : uriPath;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // From Android 10 the store places the file by RELATIVE_PATH. Before that, the absolute
        // DATA path is set and its folder is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        } else {
            File file = new File(Environment.getExternalStoragePublicDirectory(dir), displayName);
            mkParent(file);
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        }
        try {
            return LibUtils.getContext().getContentResolver().insert(collection(type), values);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Uri collection(int type) {
        if (type == MediaType.IMAGE) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if (type == MediaType.VIDEO) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (type == MediaType.MUSIC) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        // Any other type goes to the general files table, just as defaultDir falls back to
        // Downloads.
        return MediaStore.Files.getContentUri("external");
    }

    private static String defaultDir(int type) {
        if (type == MediaType.IMAGE) {
            return Environment.DIRECTORY_PICTURES;
        } else if (type == MediaType.VIDEO) {
            return Environment.DIRECTORY_MOVIES;
        } else if (type == MediaType.MUSIC) {
            return Environment.DIRECTORY_MUSIC;
        }
        return Environment.DIRECTORY_DOWNLOADS;
    }

    static void copyFile(File src, File dst, FileStreamCallback callback) {
        try {
            // The result is ignored. The caller learns of success or failure only through the
            // callback, whose onComplete gets dst. max is the source length, so progress can be
            // shown as a fraction.
            copy(new FileInputStream(src), new FileOutputStream(mkParent(dst)), src.length(), dst, callback);
        } catch (IOException e) {
            failed(callback);
        }
    }

    static void saveStream(InputStream in, File dst) {
        try {
            // With no callback, failures inside copy pass silently; only a failure to open the
            // output is printed.
            copy(in, new FileOutputStream(mkParent(dst)), 0, dst, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static void copyFileToUri(File src, Uri dstUri, FileStreamCallback callback) {
        try {
            // A null Uri, as the inserting getFileUri returns when the store refuses, is reported
            // like a resolver that opens no stream.
            OutputStream out = dstUri == null ? null : LibUtils.getContext().getContentResolver().openOutputStream(dstUri);
            if (out == null) {
                failed(callback);
                return;
            }
            // onComplete gets src, since the destination is a Uri and not a File.
            copy(new FileInputStream(src), out, src.length(), src, callback);
        } catch (IOException e) {
            failed(callback);
        }
    }

    static void copyUriToFile(Context context, Uri sourceUri, File dstFile, FileStreamCallback callback) {
        try {
            ContentResolver resolver = context.getContentResolver();
            InputStream in = resolver.openInputStream(sourceUri);
            if (in == null) {
                failed(callback);
                return;
            }
            // A Uri gives no length here, so max is 0.
            copy(in, new FileOutputStream(mkParent(dstFile)), 0, dstFile, callback);
        } catch (IOException e) {
            failed(callback);
        }
    }

    /**
     * Empties the folder and keeps the folder itself.
     */
    static void clearCache(String path) {
        // listFiles is null for a missing path or a plain file, which leaves nothing to do.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, null);
            }
        }
    }

    static long getAvailableSpace() {
        // This measures the primary external storage, whatever folder the data will go to.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /**
     * The extension in lower case, without the dot; "" when there is none.
     */
    static String getFileType(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The last dot wins: "a.tar.GZ" gives "gz", ".nomedia" gives "nomedia", and "README" gives
        // "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * The last part of the path without its extension.
     */
    static String getFileNameFromPath(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot <= 0 keeps a name that starts with its only dot whole, so ".nomedia" stays
        // ".nomedia", unlike in getFileType; "a.b.txt" gives "a.b".
        return dot <= 0 ? name : name.substring(0, dot);
    }

    static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // A plain file counts its own length; a folder sums its whole tree, and an empty folder
        // gives 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    private static File mkParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // It returns the same file so it can be used inline in the FileOutputStream constructor.
        // If mkdirs fails, that constructor throws the IOException.
        return file;
    }

    private static void failed(FileStreamCallback callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * Copies and closes both streams; max 0 means the length is unknown.
     */
    private static boolean copy(InputStream in, OutputStream out, long max, File result, FileStreamCallback callback) {
        if (callback != null) {
            // The order is start once, onProgress after each chunk, then either onComplete or
            // onFailed, never both.
            callback.start();
        }
        byte[] buffer = new byte[8192];
        long progress = 0;
        int len;
        try {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress += len;
                if (callback != null) {
                    // This is a running total against a fixed max. With full-buffer reads, a
                    // 20000-byte file reports 8192, 16384, then 20000 of 20000. With max 0, only
                    // the total means anything.
                    callback.onProgress(progress, max);
                }
            }
            out.flush();
        } catch (IOException e) {
            failed(callback);
            return false;
        } finally {
            try {
                // Both streams close here after success or failure. A close error is only printed
                // and doesn't turn a finished copy into a failure.
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onComplete(result);
        }
        return true;
    }
}
