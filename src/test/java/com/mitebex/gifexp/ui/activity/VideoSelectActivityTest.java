package com.mitebex.gifexp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.ui.activity.gifvideo.GifVideoCutActivity;
import com.syrifen.liblibrary.LibTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    /** The device's video table, as MediaStore answers the app's queries on it. */
    public static class Videos extends ContentProvider {
        static final List<Map<String, Object>> rows = new ArrayList<>();

        static void add(int id, String folder, String path, long durationMs) {
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.Video.Media._ID, id);
            row.put(MediaStore.Video.Media.TITLE, new File(path).getName());
            row.put(MediaStore.Video.Media.DATA, path);
            row.put(MediaStore.Video.Media.BUCKET_ID, String.valueOf(folder.hashCode()));
            row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, folder);
            row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            row.put(MediaStore.Video.Media.DATE_ADDED, 1_700_000_000L - id);
            row.put(MediaStore.Video.Media.SIZE, new File(path).length());
            row.put(MediaStore.Video.Media.DURATION, durationMs);
            row.put(MediaStore.Video.Media.WIDTH, 320);
            row.put(MediaStore.Video.Media.HEIGHT, 240);
            rows.add(row);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                return cursor;
            }
            for (Map<String, Object> row : rows) {
                // The app asks for all videos, or for one folder with "bucket_id=?".
                if (selection == null || row.get(MediaStore.Video.Media.BUCKET_ID).equals(args[0])) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Before
    public void setUp() throws Exception {
        LibTest.reset();
        Application app = RuntimeEnvironment.getApplication();
        // A device has shared storage, and the user has allowed the app all-files access on it.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Videos.rows.clear();
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
    }

    private static String video(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=320x240:r=10:d=2",
            "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return file.getAbsolutePath();
    }

    @Test
    public void videoButtonListsTheDevicesVideosByFolderAndNextNeedsOneChosen() throws Exception {
        String camera = video("DCIM/Camera", "walk.mp4");
        String download = video("Download", "cat.mp4");
        Videos.add(1, "Camera", camera, 2000);
        Videos.add(2, "Download", download, 2000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_video).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), intent.getComponent().getClassName());
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
        RecyclerView folders = select.findViewById(R.id.rvSelectF);
        LibTest.until(() -> folders.getAdapter().getItemCount() == 3);

        // All videos first, then one row per folder with its count.
        select.findViewById(R.id.batch_action_title).performClick();
        LibTest.until(() -> folders.getChildCount() == 3);
        assertEquals(View.VISIBLE, select.findViewById(R.id.rlSelectF).getVisibility());
        assertEquals("Camera 1", row(folders, 1));
        assertEquals("Download 1", row(folders, 2));
        assertTrue(row(folders, 0).endsWith(" 2"));
        RecyclerView grid = select.findViewById(R.id.rvAllVideoPhoto);
        assertEquals(2, grid.getAdapter().getItemCount());

        // Next with nothing chosen stays.
        select.findViewById(R.id.tvNext).performClick();
        assertEquals("选择为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(select).getNextStartedActivity());

        // One folder shows its own video; choosing it numbers it, and Next opens the cutter with it.
        // (Row clicks less than 200 ms apart count as one: Utils.isFastClick.)
        Thread.sleep(250);
        folders.getChildAt(2).performClick();
        assertEquals(View.GONE, select.findViewById(R.id.rlSelectF).getVisibility());
        assertEquals("Download", ((TextView) select.findViewById(R.id.batch_action_title)).getText().toString());
        LibTest.until(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        Thread.sleep(250);
        grid.getChildAt(0).performClick();
        LibTest.until(() -> "1".equals(((TextView) grid.getChildAt(0).findViewById(R.id.tvPosition)).getText().toString()));
        select.findViewById(R.id.tvNext).performClick();
        intent = shadowOf(select).getNextStartedActivity();
        assertEquals(GifVideoCutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(download, intent.getStringExtra("path"));
    }

    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tvCount)).getText();
    }
}
