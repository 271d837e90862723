/*
 * An end-to-end Robolectric test of making a GIF from photos. It renders four solid-colour photos
 * with ffmpeg and registers them in TestMediaStore. It then goes main screen → picker → sort grid,
 * where it reorders by drag, drops photos on the bin, is refused with one photo and adds another
 * through the add tile. Finally it names and builds the GIF, checks the saved record and the
 * decoded frames, and uses the result screen to share and to start again. pick, drag, shown and
 * colour are the helpers that drive the picker, perform a touch drag, read the grid's data and
 * classify a decoded pixel.
 */
package com.mitebex.gifexp.ui.activity.gifphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.api.TestBackend;
import com.mitebex.gifexp.R;
import com.mitebex.gifexp.TestMediaStore;
import com.mitebex.gifexp.db.DbHelper;
import com.mitebex.gifexp.db.EditBean;
import com.mitebex.gifexp.ui.App;
import com.mitebex.gifexp.ui.activity.MainActivity;
import com.mitebex.gifexp.ui.activity.ShareImageActivity;
import com.mitebex.gifexp.ui.activity.VideoSelectActivity;
import com.mitebex.gifexp.ui.adapter.GifPhotoSortAdapter;
import com.mitebex.gifexp.ui.bean.Item;
import com.mitebex.gifexp.ui.dialog.GifRenameDialog;
import com.syrifen.liblibrary.FileProviderCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.run;
import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos to GIF, from the main screen's "图片" button: real photos in the gallery, the real
 * picker, drag on the sort grid and the real ffmpeg.
 */
@RunWith(RobolectricTestRunner.class)
public class GifPhotoSortActivityTest {

    /**
     * Gives both the photo file names and the picker positions: pick() clicks
     * colours.indexOf(name), so the picker must list the photos in this order.
     */
    private final List<String> colours = Arrays.asList("red", "green", "blue", "yellow");

    @Test
    public void photosAreSortedDeletedAddedAndMadeIntoAGifInThatOrder() throws Exception {
        TestMediaStore.install();
        TestBackend.start();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        for (int i = 0; i < colours.size(); i++) {
            File photo = new File(dir, colours.get(i) + ".jpg");
            // A single 240x320 frame filled with that colour, saved as a JPEG.
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=" + colours.get(i) + ":s=240x320",
                    "-frames:v", "1", photo.getPath());
            // The values fall 100, 99, 98, 97 along the list, which goes with the picker showing
            // red first and yellow last.
            TestMediaStore.addPhoto(photo, 100 - i);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.btn_pic).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoSelectActivity.class.getName(), pick.getComponent().getClassName());
        // From the main screen the picker gets maxSelectCount 20, type 2 and mediaType 3; the add
        // tile below sends type 3.
        assertEquals(Arrays.asList(20, 2, 3), Arrays.asList(pick.getIntExtra("maxSelectCount", 0),
                pick.getIntExtra("type", 0), pick.getIntExtra("mediaType", 0)));
        // The picker starts the sort screen, so pick() returns that started intent here.
        Intent sort = pick(pick, "red", "green", "blue");
        assertEquals(GifPhotoSortActivity.class.getName(), sort.getComponent().getClassName());

        GifPhotoSortActivity activity = Robolectric.buildActivity(GifPhotoSortActivity.class, sort).setup().get();
        idle();
        RecyclerView grid = activity.findViewById(R.id.rv_select);
        TextView bin = activity.findViewById(R.id.tv_delete);
        // The grid's data ends with the add tile, shown as "+".
        assertEquals(Arrays.asList("red", "green", "blue", "+"), shown(grid));

        // Drag red past green; drop blue on the bin, then red.
        drag(grid, 0, grid.getChildAt(0).getWidth() * 3 / 2, 0);
        assertEquals(Arrays.asList("green", "red", "blue", "+"), shown(grid));
        // Blue, at position 2, is dragged down by the grid's height onto the bin; the bin's text
        // while it is hovered is the delete prompt.
        assertEquals(activity.getString(R.string.post_delete_tv_s), drag(grid, 2, 0, grid.getHeight()));
        assertEquals(Arrays.asList("green", "red", "+"), shown(grid));
        // The bin is hidden again once the drop is over.
        assertEquals(View.GONE, bin.getVisibility());
        // Red is now at position 1 after the swap, so this drops red.
        drag(grid, 1, 0, grid.getHeight());
        assertEquals(Arrays.asList("green", "+"), shown(grid));

        // One photo is refused.
        activity.findViewById(R.id.tv_right).performClick();
        // With one photo, making a GIF stops at a toast and opens no rename dialog.
        assertEquals("制作GIF图片不能少于2张", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof GifRenameDialog);

        // The add tile picks more, after the photos already there.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        // The add tile uses startActivityForResult with request code 100, so the picker returns
        // its choice instead of starting a screen.
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(Arrays.asList(20, 3, 3), Arrays.asList(more.getIntExtra("maxSelectCount", 0),
                more.getIntExtra("type", 0), more.getIntExtra("mediaType", 0)));
        // Feeds the picker's result back to the sort screen; new photos go after the ones already
        // there.
        shadowOf(activity).receiveResult(more, Activity.RESULT_OK, pick(more, "yellow"));
        idle();
        assertEquals(Arrays.asList("green", "yellow", "+"), shown(grid));
        // Rows that held a dropped photo are shown again when they hold another.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals(View.VISIBLE, grid.getChildAt(i).getVisibility());
        }

        activity.findViewById(R.id.tv_right).performClick();
        GifRenameDialog rename = (GifRenameDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.et_rename);
        // The field is cleared before typing so the name is exactly "sunset", whatever the dialog
        // filled in.
        name.setText("");
        name.setText("sunset");
        rename.findViewById(R.id.tv_right).performClick();
        Intent[] share = new Intent[1];
        // Building the GIF runs ffmpeg off the main thread, so this polls for up to 60 s until the
        // share screen is started.
        waitUntil(60_000, () -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(ShareImageActivity.class.getName(), share[0].getComponent().getClassName());
        String gif = share[0].getStringExtra("path");
        assertTrue(gif.endsWith("/save/gif/sunset.gif"));
        List<EditBean> works = DbHelper.getInstance().findAll();
        assertEquals(1, works.size());
        // The saved work has the typed title, the GIF's path and type 1.
        assertEquals(Arrays.asList("sunset", gif, 1), Arrays.asList(works.get(0).title, works.get(0).path, works.get(0).type));
        // Two frames: green, then yellow.
        byte[] rgb = run("ffmpeg", "-v", "error", "-i", gif, "-vsync", "0", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
        // Each frame is 320 × 480 × 3 = 460,800 bytes, so two frames give 921,600; the GIF is
        // 320x480 though the photos were 240x320.
        assertEquals(2 * 320 * 480 * 3, rgb.length);
        assertEquals("green", colour(rgb, 0));
        // Offset 460,800 is the first pixel of the second frame.
        assertEquals("yellow", colour(rgb, 320 * 480 * 3));

        // The result screen. The host gives Fresco's loader the native library directory a device has.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        ((App) RuntimeEnvironment.getApplication()).initSdks();
        // Dropped so the share below gets a fresh provider entry.
        FileProviderCache.clear();
        // 微信 hands the GIF to the share sheet, 再做一个 closes the flow back to main.
        ShareImageActivity result = Robolectric.buildActivity(ShareImageActivity.class, share[0]).setup().get();
        result.findViewById(R.id.tv_wx).performClick();
        // The started intent is a share sheet; the real send intent is wrapped in its
        // EXTRA_INTENT.
        Intent wx = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(wx.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/sunset.gif"));
        result.findViewById(R.id.btn_again).performClick();
        // Starting again finishes the result and sort screens and leaves main running.
        assertEquals(Arrays.asList(true, true, false), Arrays.asList(result.isFinishing(), activity.isFinishing(), main.isFinishing()));
    }

    /** Picks the photos in this order in a picker started with this intent, and presses next. */
    private Intent pick(Intent intent, String... names) throws Exception {
        VideoSelectActivity select = Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
        RecyclerView[] photos = new RecyclerView[1];
        // Waits until the grid exists and all four photos are laid out, so
        // findViewHolderForAdapterPosition finds each one.
        waitUntil(60_000, () -> (photos[0] = select.findViewById(R.id.rvAllVideoPhoto)) != null && photos[0].getChildCount() == 4);
        for (String name : names) {
            // Each click comes over 200 ms after the last, so the fast-click guard does not drop
            // it.
            Thread.sleep(250);
            photos[0].findViewHolderForAdapterPosition(colours.indexOf(name)).itemView.performClick();
        }
        Thread.sleep(250);
        select.findViewById(R.id.tvNext).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        // From the main screen the picker starts the sort screen; from the add tile it sets a
        // result instead, so whichever exists is returned.
        return next != null ? next : shadowOf(select).getResultIntent();
    }

    /**
     * A long press on the item, a finger moving by (dx, dy) over the grid, then lifted. The looper
     * stays still while the finger is down: held past the grid's edge, ItemTouchHelper asks for
     * every next frame to scroll. Returns what the bin said just before the finger was lifted.
     */
    private String drag(RecyclerView grid, int position, int dx, int dy) throws Exception {
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        // The drag starts at the centre of the item.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long press is what starts a drag; the DOWN before it gives the grid a gesture for
        // the moves to continue.
        item.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 10f, y + dy * step / 10f, 0));
            // A draw after each move stands in for the frame a device would render, so the grid's
            // drawing code sees each finger position.
            draw(grid);
        }
        // Read while the finger is still down, because the bin's text is the hover state and
        // changes once the drag ends.
        String bin = ((TextView) grid.getRootView().findViewById(R.id.tv_delete)).getText().toString();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        draw(grid);
        // A simulated second lets the drop and move-back animations finish before the data is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        draw(grid);
        idle();
        return bin;
    }

    private static void draw(RecyclerView grid) {
        // Draws into an offscreen bitmap the grid's size; only the drawing matters, and the bitmap
        // is thrown away.
        grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private List<String> shown(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (Item item : ((GifPhotoSortAdapter) grid.getAdapter()).getData()) {
            // The add tile is the item with id -10086; any other item is named by its file name
            // without ".jpg", e.g. ".../red.jpg" gives "red".
            names.add(item.id == -10086 ? "+" : new File(item.uri).getName().replace(".jpg", ""));
        }
        return names;
    }

    private String colour(byte[] rgb, int at) {
        int r = rgb[at] & 0xff, g = rgb[at + 1] & 0xff, b = rgb[at + 2] & 0xff;
        // Checks run in this order: red and green above 200 means yellow (255,255,0); then red
        // alone; then green above 100, since green is (0,128,0); then blue. Any other pixel comes
        // back as "r,g,b" so a failing assert shows it.
        return r > 200 && g > 200 ? "yellow" : r > 200 ? "red" : g > 100 ? "green" : b > 200 ? "blue" : r + "," + g + "," + b;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
