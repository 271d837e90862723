package com.syrifen.liblibrary.utils.file;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * Media store entries for files written by the app.
 */
class FileInsertUtils {

    /**
     * Adds a video file to the media store, with its duration (ms), size in pixels and length in
     * bytes.
     */
    static void insertFile(Context context, String path, long lengthMillis, int videoWidth, int videoHeight, long length) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, new File(path).getName());
        // The MIME type is always video/mp4, whatever the file holds.
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, lengthMillis);
        values.put(MediaStore.Video.Media.WIDTH, videoWidth);
        values.put(MediaStore.Video.Media.HEIGHT, videoHeight);
        values.put(MediaStore.Video.Media.SIZE, length);
        // DATE_ADDED is stored in seconds, hence the division by 1000.
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        try {
            // A failed insert is only printed, so the caller gets no signal and no Uri.
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void scanMediaFile(Context context, String path) {
        // Returns at once; the scan runs later and reports nothing back.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * A media store row is usable only while its file is still on disk.
     */
    static boolean existsInMedia(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
