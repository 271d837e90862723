/*
 * Builds the app's working folder tree inside the app-specific external files directory and
 * manages its contents. Every getter builds its path from a parent getter and creates any missing
 * folders with mkdirs, so any call creates the whole chain:
 * root/video/{rec,cut,upend,speed,width_height,filter,water}, root/photo/{photoSort,gifSort},
 * root/save/{gif,photo} and root/apk. listGifNames reads the saved GIF folder, deleteWorkDirs
 * clears the working folders on a background thread, and delete removes a tree and has the media
 * scanner rescan each deleted file.
 */
package com.mitebex.gifexp.utils;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.mitebex.gifexp.ui.App;
import com.syrifen.liblibrary.run.RxJavaAsync;
import com.syrifen.liblibrary.utils.LibUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileNameUtils {


    /**
     * Placed inside getExternalFilesDir("gif"); see getRootDir.
     */
    private static final String ROOT_FOLDER = "GifExpression";

    private static final String VIDEO_FOLDER = "video";

    private static final String REC_FOLDER = "rec";

    private static final String CUT_FOLDER = "cut";

    private static final String UPEND_FOLDER = "upend";
    private static final String SPEED_FOLDER = "speed";
    private static final String WIDTH_HEIGHT_FOLDER = "width_height";
    private static final String FILTER_FOLDER = "filter";
    private static final String WATER_FOLDER = "water";

    private static final String PHOTO_FOLDER = "photo";

    private static final String PHOTO_SORT_FOLDER = "photoSort";
    private static final String GIF_SORT_FOLDER = "gifSort";

    private static final String SAVE_FOLDER = "save";
    private static final String GIF_FOLDER = "gif";
    /**
     * Has the same value as PHOTO_FOLDER but sits under save instead of the root, so the two
     * folders stay separate.
     */
    private static final String SAVE_PHOTO_FOLDER = "photo";

    private static final String APK_FOLDER = "apk";


    /**
     * Returns the base names of the saved GIFs, and as a side effect deletes every entry whose
     * name does not end in ".gif". For example, "cat.gif" yields "cat" and "cat.tmp" is removed.
     * The order follows listFiles.
     */
    public static List<String> listGifNames() {
        final File dir = getGifDir();
        List<String> names = new ArrayList<>();
        for (File file : dir.listFiles()) {
            if (file.exists()) {
                String name = file.getName();
                if (!name.endsWith(".gif")) {
                    file.delete();
                    continue;
                }
                // Only the last extension is cut, so "a.b.gif" yields "a.b".
                int end = name.lastIndexOf(".");
                name = name.substring(0, end);
                names.add(name);
            }
        }
        return names;
    }

    public static File getApkDir() {
        File file = new File(getRootDir(), APK_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void deleteWorkDirs() {
        // Runs on a background thread through RxJavaAsync; results and errors are both dropped.
        // Each getter recreates its folder before delete removes it, so the folders are gone
        // afterwards until a getter is called again. The save folder is not touched.
        RxJavaAsync.execute(new RxJavaAsync.OnRxAndroidListener<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                delete(getVideoDir());
                delete(getGifSortDir());
                delete(getPhotoSortDir());
                delete(getApkDir());
                // Also clears root/thumbnail and the folder at FileUtils.thumbnailDir.
                delete(new File(FileNameUtils.getRootDir(), "thumbnail"));
                delete(new File(FileUtils.thumbnailDir));
                return null;
            }
            @Override
            public void onSuccess(Object o) {
            }
            @Override
            public void onError(Throwable e) {

            }
        });
    }


    public static File getCutDir() {
        File file = new File(getVideoDir(), CUT_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getWidthHeightDir() {
        File file = new File(getVideoDir(), WIDTH_HEIGHT_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getFilterDir() {
        File file = new File(getVideoDir(), FILTER_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getGifDir() {
        File file = new File(getSaveDir(), GIF_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getGifSortDir() {
        File file = new File(getPhotoDir(), GIF_SORT_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    static File getRootDir() {
        // The root is GifExpression inside the app's external files folder named "gif", giving
        // gif/GifExpression.
        File file = new File(LibUtils.getContext().getExternalFilesDir(GIF_FOLDER), ROOT_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static File getPhotoDir() {
        File file = new File(getRootDir(), PHOTO_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getSavePhotoDir() {
        File file = new File(getSaveDir(), SAVE_PHOTO_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getRecDir() {
        File file = new File(getVideoDir(), REC_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getSaveDir() {
        File file = new File(getRootDir(), SAVE_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getSpeedDir() {
        File file = new File(getVideoDir(), SPEED_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getUpendDir() {
        File file = new File(getVideoDir(), UPEND_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    private static File getVideoDir() {
        File file = new File(getRootDir(), VIDEO_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getPhotoSortDir() {
        File file = new File(getPhotoDir(), PHOTO_SORT_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getWaterDir() {
        File file = new File(getVideoDir(), WATER_FOLDER);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Deletes depth first. Each file is removed and then rescanned, subfolders are emptied by
     * recursion, and the folder itself is removed last, because File.delete does not remove a
     * non-empty directory. A missing path returns without doing anything.
     */
    public static void delete(File file) {
        if (!file.exists()) {
            return;
        }
        File[] listFiles = file.listFiles();
        for (File child : listFiles) {
            if (child.isFile()) {
                child.delete();
                scanMediaFile(child.getAbsolutePath());
            } else {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Asks the media scanner to rescan one path with no MIME type. When the scan completes, it
     * broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the returned uri.
     */
    public static void scanMediaFile(String path) {
        String[] paths = new String[]{path};
        MediaScannerConnection.scanFile(App.getAppContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                App.getAppContext().sendBroadcast(mediaScanIntent);
            }
        });
    }
}
