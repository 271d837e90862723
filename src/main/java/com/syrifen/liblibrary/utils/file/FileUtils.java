/*
 * Public static facade for the library's file work: delete, copy, stream, text and bitmap I/O, Uri
 * and path lookup, MediaStore insertion, MD5 and zip comments. Most methods pass straight to
 * package classes such as FileOperations, FileStream and FileUriUtils. The Async variants run the
 * work in RxJavaAsync's doInBackground and re-post each callback through HanderUtils.post, so
 * results arrive wherever that helper posts, not on the worker. Non-async variants switch no
 * threads here and pass callbacks on unchanged.
 */
package com.syrifen.liblibrary.utils.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.syrifen.liblibrary.run.RxJavaAsync;
import com.syrifen.liblibrary.utils.HanderUtils;

import java.io.File;
import java.io.InputStream;

public class FileUtils {

    /**
     * Deletes with no callback, so completion is not reported.
     */
    public static void delete(File file) {
        delete(file, null);
    }

    public static void delete(File file, FileDeleteCallback callback) {
        FileOperations.delete(file, callback);
    }

    /**
     * Writes the stream to destPath without progress reporting; the returned File comes from
     * FileOperations.
     */
    public static File streamToFile(InputStream in, String destPath) {
        return streamToFile(in, destPath, null);
    }

    public static File streamToFile(InputStream in, String destPath, FileStreamCallback callback) {
        return FileOperations.streamToFile(in, destPath, callback);
    }

    /**
     * Forwards the video details unchanged to FileInsertUtils.insertFile.
     */
    public static void insertFile(Context context, String path, long lengthMillis, int videoWidth, int videoHeight, long length) {
        FileInsertUtils.insertFile(context, path, lengthMillis, videoWidth, videoHeight, length);
    }

    public static boolean hasEnoughSpace(long length) {
        return FileOperations.hasEnoughSpace(length);
    }

    public static String buildFilePath(String dirPath, String fileName) {
        return FileOperations.buildFilePath(dirPath, fileName);
    }

    public static String formatFileSize(long fileSize) {
        return FileOperations.formatFileSize(fileSize);
    }

    /**
     * 异步保存Bitmap到文件
     *
     * @param bitmap Bitmap实体
     * @param path 文件保存路径
     */
    public static void saveBitmapAsync(final Bitmap bitmap, final String path, final Bitmap.CompressFormat format, final FileSaveCallback callback) {
        // The bitmap is saved on the RxJavaAsync worker. The boolean result is not used, so
        // success and failure reach the caller only through the callback.
        RxJavaAsync.execute(new RxJavaAsync.OnRxAndroidAbsListener() {
            @Override
            public Object doInBackground() throws Throwable {
                // The inner callback is always created, and each event is posted through
                // HanderUtils only when the caller gave a callback. A null callback therefore just
                // saves silently.
                FileStream.saveBitmap(bitmap, path, format, new FileSaveCallback() {
                    @Override
                    public void onSuccess(final String path) {
                        if (callback != null) {
                            HanderUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(path);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final FileCode code) {
                        if (callback != null) {
                            HanderUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(code);
                                }
                            });
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * 异步保存Bitmap到文件
     *
     * @param bitmap Bitmap实体
     * @param path 文件保存路径
     */
    public static void saveBitmapAsync(final Bitmap bitmap, final String path, final FileSaveCallback callback) {
        // Defaults to JPEG at the quality FileStream uses, 100.
        saveBitmapAsync(bitmap, path, Bitmap.CompressFormat.JPEG, callback);
    }

    /**
     * Blocking JPEG save on the calling thread; returns false when FileStream catches an
     * exception.
     */
    public static boolean saveJpeg(Bitmap bitmap, final String path) {
        return saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 保存Bitmap到文件
     *
     * @param bitmap Bitmap实体
     * @param path 文件保存路径
     * @return 返回是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, final String path, Bitmap.CompressFormat format) {
        // No callback is passed, so the boolean is the only result.
        return FileStream.saveBitmap(bitmap, path, format, null);
    }

    /**
     * Replaces the file's content, creating the file and its parent folders if they are missing.
     */
    public static void writeText(String content, File file) {
        FileStream.overwriteText(content, file);
    }

    /**
     * 写入内容到文件，append为true时追加
     */
    public static void writeText(String content, File file, boolean append) {
        FileStream.writeText(content, file, append);
    }

    /**
     * Wraps the path in a File and overwrites, like the File overload.
     */
    public static void writeText(String content, String filePath) {
        writeText(content, new File(filePath));
    }

    /**
     * Two-argument form handled entirely by FileOperations, separate from the four-argument
     * overloads below.
     */
    public static Uri getFileUri(int type, String displayName) {
        return FileOperations.getFileUri(type, displayName);
    }

    public static void getZipComment(final String zipPath, final String key, final FileCommentCallback callback) {
        // Reads the zip comment for key in the background. The listener's onSuccess and onError
        // are delivered by RxJavaAsync without HanderUtils.post, unlike the other Async methods.
        // Any Throwable from ZipUtils becomes onFailure with no detail.
        RxJavaAsync.execute(new RxJavaAsync.OnRxAndroidAbsListener<String>() {

            @Override
            public String doInBackground() throws Throwable {
                return ZipUtils.getZipComment(zipPath, key);
            }

            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Copies without progress or completion callbacks.
     */
    public static void copyFile(File src, File dst) {
        copyFile(src, dst, null);
    }

    public static void copyFile(File src, File dst, FileStreamCallback callback) {
        FileOperations.copyFile(src, dst, callback);
    }

    /**
     * Writes the stream into dst without any callback.
     */
    public static void saveStream(InputStream in, File dst) {
        FileOperations.saveStream(in, dst);
    }

    public static void copyFileAsync(final File src, final File dst, final FileStreamCallback callback) {
        // Copies on the RxJavaAsync worker and forwards each of the four callback events through
        // HanderUtils.post.
        RxJavaAsync.execute(new RxJavaAsync.OnRxAndroidAbsListener() {
            @Override
            public Object doInBackground() throws Throwable {
                // With a null callback no wrapper is made and null is passed on, so the copy runs
                // with no reporting; otherwise every event is re-posted.
                FileUtils.copyFile(src, dst, callback == null ? null : new FileStreamCallback() {
                    @Override
                    public void onProgress(final long progress, final long max) {
                        // The values are captured as finals, so the posted Runnable reports the
                        // progress as it was when sent, not as it is when the Runnable runs.
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress, max);
                            }
                        });
                    }

                    @Override
                    public void onComplete(final File file) {
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(file);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    }

                    @Override
                    public void start() {
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.start();
                            }
                        });
                    }
                });
                return null;
            }
        });
    }

    /**
     * Copies to a Uri without progress reporting.
     */
    public static void copyFileToUri(File src, Uri dstUri) {
        copyFileToUri(src, dstUri, null);
    }

    public static void copyFileToUri(File src, Uri dstUri, FileStreamCallback callback) {
        FileOperations.copyFileToUri(src, dstUri, callback);
    }

    public static void copyFileToUriAsync(final File file, final Uri uri, final FileStreamCallback callback) {
        // Same wrapping as copyFileAsync, but the destination is a Uri handled by
        // FileOperations.copyFileToUri.
        RxJavaAsync.execute(new RxJavaAsync.OnRxAndroidAbsListener() {
            @Override
            public Object doInBackground() throws Throwable {
                FileUtils.copyFileToUri(file, uri, callback == null ? null : new FileStreamCallback() {
                    @Override
                    public void onProgress(final long progress, final long max) {
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress, max);
                            }
                        });
                    }

                    @Override
                    public void onComplete(final File file) {
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete(file);
                            }
                        });
                    }

                    @Override
                    public void onFailed() {
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    }

                    @Override
                    public void start() {
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.start();
                            }
                        });
                    }
                });
                return null;
            }
        });
    }

    /**
     * Runs on the calling thread; there is no async variant here that re-posts its callback.
     */
    public static void copyUriToFile(Context context, Uri sourceUri, File dstFile, FileStreamCallback callback) {
        FileOperations.copyUriToFile(context, sourceUri, dstFile, callback);
    }

    public static void clearCache(String path) {
        FileOperations.clearCache(path);
    }

    public static void deleteAsync(final File file, final FileDeleteCallback callback) {
        // Deletes on the worker. Only onDeleted is forwarded, posted through HanderUtils, and with
        // a null callback null is passed, so nothing is reported.
        RxJavaAsync.execute(new RxJavaAsync.OnRxAndroidAbsListener() {
            @Override
            public Object doInBackground() throws Throwable {
                FileUtils.delete(file, callback == null ? null : new FileDeleteCallback() {
                    @Override
                    public void onDeleted(final File file) {
                        HanderUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDeleted(file);
                            }
                        });
                    }
                });
                return null;
            }
        });
    }

    public static void scanMediaFile(Context context, String path) {
        FileInsertUtils.scanMediaFile(context, path);
    }

    public static boolean existsInMedia(String path) {
        return FileInsertUtils.existsInMedia(path);
    }

    public static long getAvailableSpace() {
        return FileOperations.getAvailableSpace();
    }

    public static String getFileType(String path) {
        return FileOperations.getFileType(path);
    }

    /**
     * 打开文件
     *
     * @param file 文件
     */
    public static Intent getOpenFileIntent(File file, Context context) {
        // The returned intent carries FLAG_ACTIVITY_NEW_TASK. From Android N it holds a
        // FileProvider Uri with read permission, and for a file the provider does not cover, the
        // data Uri is null.
        return FileUriUtils.createOpenIntent(file, context);
    }

    public static String getFileNameFromPath(String path) {
        return FileOperations.getFileNameFromPath(path);
    }

    /**
     * May return null or an empty string when the Uri cannot be mapped to a path;
     * FileUriUtils.getPathFromUri holds the rules.
     */
    public static String getPath(Context context, Uri uri) {
        return FileUriUtils.getPath(context, uri);
    }

    public static long getFileSize(File file) {
        return FileOperations.getFileSize(file);
    }

    /**
     * intent may be null; when it is given on Android N or later it gets
     * FLAG_GRANT_READ_URI_PERMISSION.
     */
    public static Uri getUriForFile(File file, Intent intent, Context context) {
        return FileUriUtils.getUriForFile(file, intent, context);
    }

    public static String getFileMd5(File file) {
        return FileMd5Util.getFileMd5(file);
    }

    /**
     * Builds a File from the path and hashes it like the File overload.
     */
    public static String getFileMd5(String filePath) {
        return FileMd5Util.getFileMd5(new File(filePath));
    }

    public static Uri getFileUri(int type, String displayName, String mimeType) {
        // An empty uriPath is passed on for callers that only have a display name and a mime type.
        return getFileUri(type, "", displayName, mimeType);
    }

    /**
     * Full form of getFileUri; all four values go unchanged to FileOperations.
     */
    public static Uri getFileUri(int type, String uriPath, String displayName, String mimeType) {
        return FileOperations.getFileUri(type, uriPath, displayName, mimeType);
    }

    /**
     * Reads an asset as text; a missing asset gives an empty string rather than an exception.
     */
    public static String readAssetText(String path) {
        return FileStream.readAssetText(path);
    }

    /**
     * 读取文件内容
     */
    public static String readFileText(File file) {
        // Returns an empty string for a null or missing file, otherwise the full UTF-8 content.
        return FileStream.readFileText(file);
    }

    /**
     * new File(path) throws NullPointerException for a null path, so the empty-string result for
     * null applies only to the File overload.
     */
    public static String readFileText(String path) {
        return readFileText(new File(path));
    }


}
