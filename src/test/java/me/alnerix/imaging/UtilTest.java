/*
 * Tests Util's media store and geometry helpers under Robolectric with a plain Application. Images
 * is a fake content provider that each test registers itself, under a test authority for path
 * lookups or under the media store authority for inserts, so that Util's content resolver calls
 * land in it. The insert test forces SDK_INT to API 28 for the one call, restores it in a finally
 * block, and then reads the values Images kept in its static field.
 */
package me.alnerix.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The image editor's file, media store and geometry helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilTest {

    /**
     * Answers "/row" with a row holding a path, "/empty" with no row and "/nodata" without the data
     * column; keeps what it was last given to insert, as a media store before Android 10 would.
     */
    public static class Images extends ContentProvider {
        /**
         * Static so the test can read it without a handle on the instance Robolectric creates;
         * nothing resets it, so it holds whatever the latest insert in this JVM stored.
         */
        static ContentValues inserted;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only "/nodata" lacks the DATA column, so a lookup of the path column finds nothing
            // there.
            MatrixCursor cursor = new MatrixCursor("/nodata".equals(uri.getPath())
                    ? new String[]{MediaStore.Images.Media._ID} : new String[]{MediaStore.Images.Media.DATA});
            if (!"/empty".equals(uri.getPath())) {
                // The "/nodata" row holds the integer 1 under _ID; every other path except
                // "/empty" gets the path string.
                cursor.addRow(new Object[]{"/nodata".equals(uri.getPath()) ? 1 : "/sdcard/a.jpg"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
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

    @Test
    public void aUriWithoutARowOrDataColumnHasNoPath() {
        // Binds the "images.test" authority to Images so that the content URIs below resolve to
        // it.
        Robolectric.setupContentProvider(Images.class, "images.test");
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("/sdcard/a.jpg", Util.getPathFromUri(app, Uri.parse("content://images.test/row")));
        // An empty cursor and a missing column are both expected to give null rather than throw.
        assertNull(Util.getPathFromUri(app, Uri.parse("content://images.test/empty")));
        assertNull(Util.getPathFromUri(app, Uri.parse("content://images.test/nodata")));
    }

    @Test
    public void beforeAndroid10TheAddedAndModifiedDatesAreInSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "a.jpg");
        image.createNewFile();
        // Registered under the real media store authority so that Util's insert reaches Images.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        // Saved so that later tests in the same JVM do not keep seeing the forced version.
        int sdk = Build.VERSION.SDK_INT;
        // API 28 (Android 9) is the last version before Android 10, so this pins the older branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            Util.insertImageToMediaStore(app, image.getPath(), 1_700_000_000_123L);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ContentValues values = Images.inserted;
        // 1_700_000_000_123 ms divided by 1000 gives 1_700_000_000 s, and the 123 ms remainder is
        // dropped.
        assertEquals(1_700_000_000L, (long) values.getAsLong(MediaStore.Images.Media.DATE_ADDED));
        assertEquals(1_700_000_000L, (long) values.getAsLong(MediaStore.Images.Media.DATE_MODIFIED));
        // DATE_TAKEN is expected to stay in milliseconds, unchanged.
        assertEquals(1_700_000_000_123L, (long) values.getAsLong(MediaStore.Images.Media.DATE_TAKEN));
    }

    @Test
    public void aPointStraightLeftIsAt180Degrees() {
        // From (10, 10) to (0, 10) the x offset is -10 and the y offset is 0, a point due left.
        assertEquals(180, Util.angle(10, 10, 0, 10));
    }
}
