package com.mitebex.gifexp;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.mitebex.gifexp.db.DbHelper;
import com.syrifen.liblibrary.LibTest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test plumbing for the app's screens: the device's media store as a table in memory (the photos a
 * test puts in the gallery and the files the app exports, each row's bytes in a file), storage the
 * app may use, and a fresh library and works database for each test's Application.
 */
public class TestMediaStore extends ContentProvider {

    public static final List<ContentValues> rows = new ArrayList<>();

    public static void install() throws Exception {
        // The user has allowed the app its storage (all-files access on Android 11 and later).
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        LibTest.reset();
        Field db = DbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        rows.clear();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A photo in the gallery's "Camera" album; a later dateAdded lists it first. */
    public static void addPhoto(File file, long dateAdded) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media._ID, rows.size() + 1);
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.TITLE, file.getName());
        row.put(MediaStore.Images.Media.BUCKET_ID, "1");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.SIZE, file.length());
        row.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        rows.add(row);
    }

    /** The file holding the bytes written to the row with this display name, or null. */
    public static File fileOf(String displayName) {
        for (ContentValues row : rows) {
            if (displayName.equals(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))) {
                return file(row.getAsLong(MediaStore.MediaColumns._ID));
            }
        }
        return null;
    }

    private static File file(long id) {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Selections are "column=?", as every caller in the app writes them. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (selection != null && !args[0].equals(row.getAsString(selection.replace("=?", "")))) {
                continue;
            }
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
