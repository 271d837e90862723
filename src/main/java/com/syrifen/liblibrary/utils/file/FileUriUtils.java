/*
 * Maps content, document and file Uris to filesystem paths, and builds view Intents and shareable
 * Uris for files. getPath goes through getPathFromUri, which sorts document Uris by provider
 * authority. It then looks up the DATA column through queryDataColumn, which retries through
 * queryDataColumnFallback. createOpenIntent uses getMimeType and getUriForFile, whose Uri form
 * depends on the platform version.
 */
package com.syrifen.liblibrary.utils.file;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.syrifen.liblibrary.utils.LogUtils;

import java.io.File;

class FileUriUtils {
    /**
     * Returns the DATA column of the first row the query matches. A null Uri gives an empty
     * string. No row, or a failed query, runs the same query once more through the fallback, and
     * if that also finds nothing the result is null.
     */
    private static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        if (contentUri == null) return "";
        String path = null;
        Cursor cursor = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            } else {
                path = queryDataColumnFallback(context, contentUri, selection, selectionArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = queryDataColumnFallback(context, contentUri, selection, selectionArgs);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Second lookup with the same arguments; returns the first row's DATA value, or null after
     * logging when nothing is found.
     */
    private static String queryDataColumnFallback(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug("getDataColumn2 : null   ");
        return null;
    }

    /**
     * Builds an ACTION_VIEW intent; FLAG_ACTIVITY_NEW_TASK lets it be started from a non-Activity
     * context such as an application context.
     */
    static Intent createOpenIntent(File file, Context context) {
        String type = getMimeType(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUriForFile(file, intent, context);
        intent.setDataAndType(uri, type);
        return intent;
    }

    static Uri getUriForFile(File file, Intent intent, Context context) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".libDzmFileProvider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private static String getMimeType(File file) {
        String type = "*/*";
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length());
        if (extension.equals("apk")) {
            return "application/vnd.android.package-archive";
        }
        return type;
    }

    /**
     * Resolves a path by source. An external storage document id "primary:DCIM/a.jpg" becomes the
     * external storage directory plus "/DCIM/a.jpg"; other volumes give null. A media document
     * such as "image:42" queries the matching MediaStore table with _id = 42. A plain content Uri
     * queries its own DATA column, a file Uri returns its path, and anything else gives null.
     */
    private static String getPathFromUri(Context context, Uri contentUri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(context, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(contentUri)) {
                String id = DocumentsContract.getDocumentId(contentUri);
                // Newer platforms also give "raw:" followed by the path, or ids such as "msf:12"
                // that are not mapped here and leave path null.
                if (id.startsWith("raw:")) {
                    path = id.substring(4);
                } else if (TextUtils.isDigitsOnly(id)) {
                    Uri destUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    path = queryDataColumn(context, destUri, null, null);
                }
            } else if (isMediaDocument(contentUri)) {
                String documentId = DocumentsContract.getDocumentId(contentUri);
                String[] split = documentId.split(":");
                String type = split[0];
                LogUtils.debug("getPath : type   " + type);
                Uri destUri = null;
                if ("image".equals(type)) {
                    destUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    destUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    destUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else if ("document".equals(type)) {
                    try {
                        destUri = MediaStore.Files.getContentUri("external");
                    } catch (Exception e) {
                        // destUri stays null
                    }
                }

                String selection = "_id=?";
                String[] selectionArgs = {split[1]};
                LogUtils.debug("getPath : contentUri is null ?   " + (destUri == null));
                // An unmatched type leaves destUri null, and queryDataColumn then returns an empty
                // string instead of querying.
                path = queryDataColumn(context, destUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            path = queryDataColumn(context, contentUri, null, null);
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            path = contentUri.getPath();
        }
        return path;
    }

    private static String resolveFilePath(Context context, Uri contentUri) {
        if (contentUri == null) return null;

        final String scheme = contentUri.getScheme();
        String data = null;

        if (scheme == null) {
            data = contentUri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = contentUri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(contentUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (index == -1) {
                        index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    }
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * The result may be null or an empty string, depending on which lookup fails.
     */
    static String getPath(Context context, Uri contentUri) {
        return getPathFromUri(context, contentUri);
    }

    /**
     * The three checks tell document Uris apart by the authority of the provider that supplied
     * them.
     */
    private static boolean isDownloadsDocument(Uri contentUri) {
        return "com.android.providers.downloads.documents".equals(contentUri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri contentUri) {
        return "com.android.externalstorage.documents".equals(contentUri.getAuthority());
    }

    private static boolean isMediaDocument(Uri contentUri) {
        return "com.android.providers.media.documents".equals(contentUri.getAuthority());
    }
}
