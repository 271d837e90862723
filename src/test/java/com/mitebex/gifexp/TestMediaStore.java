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
 * Test plumbing for the app's screens: the device's media store as a table in memory (the photos,
 * videos and audio a test puts on the device and the files the app exports, each row's bytes in a
 * file, each row answering queries on the collection it was put in), storage the app may use, and a
 * fresh library and works database for each test's Application.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Static and shared by every provider instance and test; only installEmpty clears it. A row's
     * _ID is its index plus one.
     */
    public static final List<ContentValues> rows = new ArrayList<>();
    /** Not a MediaStore column: the collection (content URI) that holds the row. */
    private static final String COLLECTION = "collection";

    public static void install() throws Exception {
        // The user has allowed the app its storage (all-files access on Android 11 and later).
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        LibTest.reset();
        // Clears DbHelper's static instance, so a database kept from an earlier test's Application
        // is not reused.
        Field db = DbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        installEmpty();
    }

    /** Only an empty media store, for the library's own tests. */
    public static void installEmpty() {
        rows.clear();
        // Registered under MediaStore.AUTHORITY, so the app's media queries and inserts reach this
        // provider.
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A photo in the gallery's "Camera" album; a later dateAdded lists it first. */
    public static void addPhoto(File file, long dateAdded) {
        // Every photo gets bucket id "1" and the album "Camera".
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "1", "Camera", "image/jpeg", dateAdded);
    }

    /** A 320x240 video in the gallery's folder of that name; the first added lists first. */
    public static void addVideo(String folder, File file, long durationMs) {
        // The bucket id is the folder name's hashCode, so one folder always has one id. dateAdded
        // counts down with the row count: the first video, with no rows yet, gets 1_699_999_999,
        // the next 1_699_999_998.
        ContentValues row = add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, String.valueOf(folder.hashCode()),
                folder, "video/mp4", 1_700_000_000L - (rows.size() + 1));
        row.put(MediaStore.Video.Media.DURATION, durationMs);
        row.put(MediaStore.Video.Media.WIDTH, 320);
        row.put(MediaStore.Video.Media.HEIGHT, 240);
    }

    /** A row that the store lists as audio, with the duration as the store gives it. */
    public static void addAudio(String path, int duration, String title) {
        ContentValues row = new ContentValues();
        // Put in the Files collection with an audio media type, so only queries on Files
        // "external" find it.
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        row.put(MediaStore.MediaColumns.DATA, path);
        row.put(MediaStore.Audio.AudioColumns.DURATION, duration);
        row.put(MediaStore.MediaColumns.TITLE, title);
        add(MediaStore.Files.getContentUri("external"), row);
    }

    private static ContentValues add(Uri collection, File file, String bucketId, String bucket, String mimeType,
                                     long dateAdded) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.TITLE, file.getName());
        row.put(MediaStore.MediaColumns.BUCKET_ID, bucketId);
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, bucket);
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        return add(collection, row);
    }

    private static ContentValues add(Uri collection, ContentValues row) {
        // Ids run 1, 2, 3 in order of adding. Rows are never removed, so the id stays equal to the
        // position plus one.
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        // query compares this with the queried URI as exact strings, so a row never answers for
        // another collection URI.
        row.put(COLLECTION, collection.toString());
        rows.add(row);
        return row;
    }

    /** The file holding the bytes written to the row with this display name, or null. */
    public static File fileOf(String displayName) {
        for (ContentValues row : rows) {
            // Only rows the app inserted with a DISPLAY_NAME match; the add helpers here never set
            // one.
            if (displayName.equals(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))) {
                return file(row.getAsLong(MediaStore.MediaColumns._ID));
            }
        }
        return null;
    }

    private static File file(long id) {
        // A row's bytes live in the cache directory as "media-<id>", for example media-3.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-" + id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The rows of the queried collection. Of a selection only its "column=?" terms apply (the
     * app's other terms, such as "_size>0", are not), and terms joined by " or " pass when one
     * does; the order is the order rows were added in.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The projection gives the cursor its columns, so a caller must pass one; a column the row
        // lacks comes back null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (!uri.toString().equals(row.getAsString(COLLECTION)) || !matches(row, selection, args)) {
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

    private static boolean matches(ContentValues row, String selection, String[] args) {
        if (selection == null) {
            return true;
        }
        int arg = 0;
        // " AND " and " or " are matched exactly as written, in that case. Example: "a=? or b=?
        // AND c=?" with args x, y, z passes when a is x or b is y, and c is z.
        for (String term : selection.split(" AND ")) {
            boolean asked = false;
            boolean found = false;
            for (String part : term.split(" or ")) {
                if (part.endsWith("=?")) {
                    asked = true;
                    // The arg index moves on for every "=?" part, even after a match, so later
                    // terms still read their own args. Values are compared as strings.
                    found |= args[arg++].equals(row.getAsString(part.replace("=?", "")));
                }
            }
            if (asked && !found) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is stored, so the caller's values never get the _ID and collection columns. The
        // returned id equals the new row's _ID.
        add(uri, new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A row whose file was never written can only be opened in a mode that creates it;
        // otherwise this throws FileNotFoundException.
        return ParcelFileDescriptor.open(file(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Rows are never deleted or changed.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
