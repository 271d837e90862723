/*
 * Robolectric tests of the video picker, fed real clips made with ffmpeg and listed through
 * TestMediaStore. One test opens the picker from the main screen's video button, opens the folder
 * list, and checks the all-videos row and the per-folder rows with their counts. It then checks
 * that Next refuses an empty choice, filters to one folder, chooses its clip, and follows Next
 * into the cutter with that path. The other test opens the picker directly, turns selection off on
 * its adapter, and checks that a tap chooses nothing. row formats a folder row as "name count" for
 * the asserts.
 */
package com.mitebex.gifexp.ui.activity;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitebex.gifexp.R;
import com.mitebex.gifexp.TestMediaStore;
import com.mitebex.gifexp.ui.activity.gifvideo.GifVideoCutActivity;
import com.mitebex.gifexp.ui.adapter.VideoPhotoVideoSelectAdapter;
import com.syrifen.liblibrary.LibTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with the test media store in place; both tests then add their own
        // videos to it.
        TestMediaStore.install();
    }

    /**
     * Writes a real 2-second 320x240 clip at 10 fps under shared storage at folder/name, making
     * the parent folders first, and returns its absolute path for asserts.
     */
    private static String video(String folder, String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=320x240:r=10:d=2",
            "-pix_fmt", "yuv420p", file.getPath());
        return file.getAbsolutePath();
    }

    @Test
    public void videoButtonListsTheDevicesVideosByFolderAndNextNeedsOneChosen() throws Exception {
        String camera = video("DCIM/Camera", "walk.mp4");
        String download = video("Download", "cat.mp4");
        // Files count only once registered here under a folder name; writing them to disk alone
        // does not list them.
        TestMediaStore.addVideo("Camera", new File(camera), 2000);
        TestMediaStore.addVideo("Download", new File(download), 2000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_video).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), intent.getComponent().getClassName());
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
        RecyclerView folders = select.findViewById(R.id.rvSelectF);
        // Three entries: the all-videos row plus one per folder (Camera, Download).
        LibTest.until(() -> folders.getAdapter().getItemCount() == 3);

        // All videos first, then one row per folder with its count.
        select.findViewById(R.id.batch_action_title).performClick();
        // Waits for the rows to be laid out as child views as well, since row() reads views, not
        // adapter data.
        LibTest.until(() -> folders.getChildCount() == 3);
        assertEquals(View.VISIBLE, select.findViewById(R.id.rlSelectF).getVisibility());
        assertEquals("Camera 1", row(folders, 1));
        assertEquals("Download 1", row(folders, 2));
        // Only the count of the all-videos row is checked: 2, one from each folder.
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
        // Child 2 is the Download row: picking it hides the folder list and puts the folder name
        // in the title.
        folders.getChildAt(2).performClick();
        assertEquals(View.GONE, select.findViewById(R.id.rlSelectF).getVisibility());
        assertEquals("Download", ((TextView) select.findViewById(R.id.batch_action_title)).getText().toString());
        // The grid now holds only Download's one clip, both in the adapter and as a laid-out view.
        LibTest.until(() -> grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1);
        Thread.sleep(250);
        grid.getChildAt(0).performClick();
        // The chosen clip shows its place in the choice order, 1 for the first, in its position
        // badge.
        LibTest.until(() -> "1".equals(((TextView) grid.getChildAt(0).findViewById(R.id.tvPosition)).getText().toString()));
        select.findViewById(R.id.tvNext).performClick();
        intent = shadowOf(select).getNextStartedActivity();
        assertEquals(GifVideoCutActivity.class.getName(), intent.getComponent().getClassName());
        // The cutter gets the clip's absolute path, as returned by video().
        assertEquals(download, intent.getStringExtra("path"));
    }

    @Test
    public void withSelectionOffATapSelectsNothing() throws Exception {
        TestMediaStore.addVideo("Camera", new File(video("DCIM/Camera", "walk.mp4")), 2000);
        // Opened directly with mediaType 2, the same value the video flow in the other test does
        // not set here; no main screen is involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSelectActivity.class).putExtra("mediaType", 2);
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
        // A one-slot array lets the waiting lambda store the grid it found, since a lambda cannot
        // assign a local variable.
        RecyclerView[] grid = new RecyclerView[1];
        LibTest.until(() -> (grid[0] = select.findViewById(R.id.rvAllVideoPhoto)) != null && grid[0].getChildCount() == 1);
        VideoPhotoVideoSelectAdapter adapter = (VideoPhotoVideoSelectAdapter) grid[0].getAdapter();
        // With selection off, a tap reaches the adapter but adds nothing, so Next meets an empty
        // choice.
        adapter.setSelectEnabled(false);

        Thread.sleep(250);
        grid[0].getChildAt(0).performClick();
        assertTrue(adapter.getSelectedList().isEmpty());
        select.findViewById(R.id.tvNext).performClick();
        assertEquals("选择为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the laid-out row at view index i, not at adapter position, e.g. "Camera 1" for name
     * Camera and count 1.
     */
    private static String row(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.tvName)).getText() + " " + ((TextView) row.findViewById(R.id.tvCount)).getText();
    }
}
