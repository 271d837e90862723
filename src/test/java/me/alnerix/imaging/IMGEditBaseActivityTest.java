/*
 * Runs ExampleEditActivity through whole editing sessions. Images are generated as PNGs in the
 * cache and passed in by driving the image picker and the system pick result by hand. They are
 * then edited with taps, touch streams and the text editor activity. Results are checked by
 * rendering pages to bitmaps or by decoding the saved files. Taps wait past a 250 ms quick-tap
 * guard and then idle the main looper for 100 ms so that posted work runs.
 */
package me.alnerix.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.alnerix.imaging.core.IMGMode;
import me.alnerix.imaging.core.IMGText;
import me.alnerix.imaging.core.sticker.IMGSticker;
import me.alnerix.imaging.example.ExampleEditActivity;
import me.alnerix.imaging.view.IMGColorGroup;
import me.alnerix.imaging.view.IMGStickerPicView;
import me.alnerix.imaging.view.IMGStickerShapeView;
import me.alnerix.imaging.view.IMGStickerTextView;
import me.alnerix.imaging.view.IMGView;

/** The image editor's jobs, run through the example subclass on images the tests make. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IMGEditBaseActivityTest {

    /**
     * Rebuilt before each test; a test that needs launch extras replaces it with its own build.
     */
    private ExampleEditActivity activity;

    @Before
    public void setUp() {
        // batchMode is static and would otherwise carry over from an earlier test.
        IMGEditBaseActivity.batchMode = false;
        activity = Robolectric.buildActivity(ExampleEditActivity.class).setup().get();
    }

    /** A PNG with a colour for every pixel: red grows along x, green along y. */
    private static File image(String name, int width, int height) throws Exception {
        // ARGB_8888 stores each channel exactly, so the colours set below are the ones that get
        // compressed.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each channel is taken modulo 256 to stay in range: pixel (300, 10) gets red 44,
                // green 10, blue 100, so a pixel's colour tells where it came from, up to
                // multiples of 256.
                bitmap.setPixel(x, y, Color.rgb(x % 256, y % 256, 100));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded file has exactly these pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void settle() {
        // Advances the main looper's clock by 100 ms, running tasks posted with delays up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a view after the editor's 250 ms guard against quick taps. */
    private void click(int id) throws InterruptedException {
        Thread.sleep(260);
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Taps the button that opens the picker, picks the files in Android's picker and returns.
     * Gives the request the picker sent to Android's.
     */
    private Intent pick(int button, File... files) throws Exception {
        click(button);
        // The request the editor started is taken from the shadow's queue and used to build the
        // picker activity itself.
        ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, toPicker.intent).setup().get();
        // newRawUri creates the clip with the first file as its item; the rest are appended.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent toSystem = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The picker is expected to hand the choice to the system with a GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, toSystem.getAction());
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The system result carries the files as ClipData, and the picker must finish once it
        // receives it.
        shadowOf(picker).receiveResult(toSystem, Activity.RESULT_OK, picked);
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are relayed to the editor under the request it sent,
        // as Android would after the picker finishes.
        shadowOf(activity).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        // Returned so callers can check its extras, such as whether several files may be picked.
        return toSystem;
    }

    /** Runs the text editor that the last tap started, types the text and taps done. */
    private void editText(String text, boolean vertical) {
        // The last tap must have started IMGTextEditActivity for a result.
        ShadowActivity.IntentForResult toEditor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IMGTextEditActivity.class.getName(), toEditor.intent.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(vertical, toEditor.intent.getBooleanExtra("isvertical", !vertical));
        IMGTextEditActivity editor = Robolectric.buildActivity(IMGTextEditActivity.class, toEditor.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_text)).setText(text);
        editor.findViewById(R.id.tv_done).performClick();
        // The editor's result goes back to the editing activity under the original request, then
        // posted work is run.
        shadowOf(activity).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        settle();
    }

    private IMGView page() {
        return activity.getCurrentView();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the given view coordinates with no meta keys, timed on the
        // uptime clock so that successive events share one timeline.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // obtain takes the event from a pool, so it is returned once the view has handled it.
        event.recycle();
    }

    /** A horizontal stroke across the middle of the page, sent through the activity's window. */
    private void stroke(float fromX, float toX) {
        // Sending through the decor view lets the pager and other parents see the gesture and
        // intercept it, as a real finger would.
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        page().getLocationInWindow(at);
        // Window coordinates: the page's offset in the window plus half its height.
        float y = at[1] + page().getHeight() / 2f;
        touch(window, MotionEvent.ACTION_DOWN, at[0] + fromX, y);
        // Moves in 10 px steps from fromX, the last at or below toX, then lifts at toX.
        for (float x = fromX; x <= toX; x += 10) {
            touch(window, MotionEvent.ACTION_MOVE, at[0] + x, y);
        }
        touch(window, MotionEvent.ACTION_UP, at[0] + toX, y);
    }

    /** Image pixels per view pixel, the image being fitted and centred. */
    private float imageScale(Bitmap image) {
        // The reciprocal of the fit scale: an 800x600 image in a 400x600 page fits at min(0.5, 1)
        // = 0.5, so one view pixel covers 2 image pixels.
        return 1 / Math.min((float) page().getWidth() / image.getWidth(), (float) page().getHeight() / image.getHeight());
    }

    @Test
    public void addingImagesMakesAPageForEachButTheTooSmall() throws Exception {
        // Three picks; 350x250 is expected to be refused as too small, while 400x500 is accepted.
        pick(R.id.btn_addpic, image("a", 800, 600), image("b", 400, 500), image("small", 350, 250));
        assertEquals(2, activity.imageViews.size());
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.viewPager.getVisibility());
        // The editor's warning toast for images that were too small.
        assertEquals("部分图片尺寸太小，添加失败", ShadowToast.getTextOfLatestToast());
        // The first page renders at the source width of 800, not at the size it is shown.
        assertEquals(800, activity.imageViews.get(0).renderBitmap().getWidth());
    }

    @Test
    public void reAddingAfterAStickerPicksSeveralAndKeepsThePagesWhenAllAreTooSmall() throws Exception {
        pick(R.id.btn_addpic, image("a", 800, 600), image("b", 600, 800));
        // Opens the picture-sticker panel, from which a sticker is added before the re-add.
        click(R.id.btn_pic);
        pick(R.id.btn_addpicsticker, image("sticker", 400, 400));
        // The re-add picks only a too-small image.
        Intent toSystem = pick(R.id.btn_readd, image("small", 350, 250));
        // The request sent to the system allows several files.
        assertTrue(toSystem.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals("部分图片尺寸太小，添加失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, activity.imageViews.size());
        click(R.id.btn_next);
        // Both pages survive the failed re-add, and next moves to the second.
        assertSame(activity.imageViews.get(1), page());
    }

    @Test
    public void horizontalAndVerticalTextsAreAddedAndEditedAgain() throws Exception {
        pick(R.id.btn_addpic, image("a", 800, 600));
        click(R.id.btn_text);
        click(R.id.btn_textHorizontal);
        editText("across", false);
        click(R.id.btn_textVertical);
        editText("down", true);
        List<IMGSticker> stickers = page().getStickers();
        assertEquals(2, stickers.size());
        for (IMGSticker sticker : stickers) {
            IMGStickerTextView text = (IMGStickerTextView) sticker;
            boolean vertical = text.getText().isVertical();
            // Each sticker kept its orientation and the text typed for it.
            assertEquals(vertical ? "down" : "across", text.getText().getText());
            // A tap shows the sticker, a second tap on its content opens its text again.
            for (int i = 0; i < 2; i++) {
                touch(text, MotionEvent.ACTION_DOWN, text.getWidth() / 2f, text.getHeight() / 2f);
                touch(text, MotionEvent.ACTION_UP, text.getWidth() / 2f, text.getHeight() / 2f);
            }
            // peek leaves the request queued, so editText below can take it.
            assertEquals(IMGEditBaseActivity.REQUEST_EDIT_TEXT, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
            editText("again", vertical);
            assertEquals("again", text.getText().getText());
            // Editing again replaces the text but keeps the orientation.
            assertEquals(vertical, text.getText().isVertical());
        }
    }

    @Test
    public void aDoodleLineHasThePenColourAndWidthAndUndoRemovesIt() throws Exception {
        // Two pages: the swiper keeps off the sideways stroke.
        pick(R.id.btn_addpic, image("a", 800, 600), image("b", 600, 800));
        click(R.id.btn_doodle);
        click(R.id.btn_doodleColor);
        IMGColorGroup colors = activity.findViewById(R.id.doodle_colors);
        int blue = Color.parseColor("#2196F3");
        // The colour and lineradio_5 are set directly on the widgets, not through taps, so no
        // quick-tap wait is needed.
        colors.setCheckColor(blue);
        activity.<android.widget.RadioButton>findViewById(R.id.lineradio_5).setChecked(true);
        // Rendered before the stroke so that the page after undo can be compared pixel for pixel.
        Bitmap before = page().renderBitmap();
        // Clear of the page buttons at its sides.
        stroke(60, page().getWidth() - 60);
        Bitmap after = page().renderBitmap();
        // Converts view distances to image pixels, since the line width below is measured in view
        // pixels.
        float scale = imageScale(after);
        int cx = after.getWidth() / 2, cy = after.getHeight() / 2;
        assertEquals(blue, after.getPixel(cx, cy));
        // Blue 15 view pixels below the centre but not 25: the drawn line's half-width lies
        // between those, scaled to image pixels by imageScale.
        assertEquals(blue, after.getPixel(cx, cy + Math.round(15 * scale)));
        assertNotEquals(blue, after.getPixel(cx, cy + Math.round(25 * scale)));
        // Three quarters across is still on the stroke, which ran to within 60 px of the right
        // edge.
        assertEquals(blue, after.getPixel(after.getWidth() * 3 / 4, cy));
        click(R.id.btn_undo);
        // sameAs compares size, config and every pixel, so undo must restore the page exactly.
        assertTrue(page().renderBitmap().sameAs(before));
    }

    @Test
    public void aDraggedShapeBecomesAShapeSticker() throws Exception {
        pick(R.id.btn_addpic, image("a", 800, 600), image("b", 600, 800));
        click(R.id.btn_doodle);
        click(R.id.btn_doodleShape);
        activity.<android.widget.RadioButton>findViewById(R.id.doodleshape_4).setChecked(true);
        IMGView view = page();
        // A drag from (40, 40) to (140, 120) in page coordinates draws the shape.
        touch(view, MotionEvent.ACTION_DOWN, 40, 40);
        touch(view, MotionEvent.ACTION_MOVE, 100, 90);
        touch(view, MotionEvent.ACTION_UP, 140, 120);
        // Releasing the drag leaves one sticker on the page.
        assertEquals(1, view.getStickers().size());
        assertTrue(view.getStickers().get(0) instanceof IMGStickerShapeView);
        assertFalse(activity.findViewById(R.id.btn_undo_text).isEnabled());

        // Dragged 70 px sideways through the window, on the first of two pages, it moves 70 px.
        settle();
        View sticker = (View) view.getStickers().get(0);
        float left = sticker.getTranslationX();
        int[] at = new int[2];
        sticker.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // The centre of the sticker in window coordinates, where the drag starts.
        float x = at[0] + sticker.getWidth() / 2f, y = at[1] + sticker.getHeight() / 2f;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        for (int dx = 10; dx <= 70; dx += 10) {
            touch(window, MotionEvent.ACTION_MOVE, x + dx, y);
        }
        touch(window, MotionEvent.ACTION_UP, x + 70, y);
        // Seven 10 px moves through the window shift the sticker's translation by 70, within 1 px.
        assertEquals(left + 70, sticker.getTranslationX(), 1);
    }

    @Test
    public void aLineDrawnStraightAcrossIsPickedByATapOnTheLine() throws Exception {
        pick(R.id.btn_addpic, image("a", 800, 600));
        click(R.id.btn_doodle);
        click(R.id.btn_doodleShape);
        activity.<android.widget.RadioButton>findViewById(R.id.doodleshape_1).setChecked(true);
        IMGView view = page();
        // A horizontal line at y 200 from x 100 to 250 in page coordinates.
        touch(view, MotionEvent.ACTION_DOWN, 100, 200);
        touch(view, MotionEvent.ACTION_MOVE, 150, 200);
        touch(view, MotionEvent.ACTION_UP, 250, 200);
        settle();
        IMGSticker line = view.getStickers().get(0);
        // The newly drawn line is not selected.
        assertFalse(line.isShowing());
        // Between the delete icon at the line's start and the handle at its end.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // 175 is the midpoint of 100 and 250, on the line itself.
        touch(window, MotionEvent.ACTION_DOWN, at[0] + 175, at[1] + 200);
        touch(window, MotionEvent.ACTION_UP, at[0] + 175, at[1] + 200);
        assertTrue(line.isShowing());
    }

    @Test
    public void aMosaicStrokePixelatesAndUndoRestores() throws Exception {
        pick(R.id.btn_addpic, image("a", 800, 600));
        click(R.id.btn_mosaic);
        Bitmap before = page().renderBitmap();
        // The stroke runs to within 20 px of each side, across the vertical middle.
        stroke(20, page().getWidth() - 20);
        Bitmap after = page().renderBitmap();
        Set<Integer> colours = new HashSet<>();
        // In the source each x has its own red, so 40 pixels of row 300 would give 40 colours; at
        // most 4 means they were merged into blocks.
        for (int x = 380; x < 420; x++) {
            colours.add(after.getPixel(x, 300));
        }
        assertTrue(colours.size() + " colours in 40 pixels", colours.size() <= 4);
        // Row 20 lies well above the stroke and must be unchanged.
        assertEquals(before.getPixel(400, 20), after.getPixel(400, 20));
        click(R.id.btn_undo);
        assertTrue(page().renderBitmap().sameAs(before));
    }

    @Test
    public void aPictureStickerIsPickedCompressedAndChosenAgainFromTheRecentList() throws Exception {
        pick(R.id.btn_addpic, image("a", 800, 600));
        click(R.id.btn_pic);
        pick(R.id.btn_addpicsticker, image("sticker", 1000, 800));
        assertEquals(1, page().getStickers().size());
        assertTrue(page().getStickers().get(0) instanceof IMGStickerPicView);
        // Names are the save times: the last in order is this pick, whatever earlier tests saved.
        String[] saved = new File(Util.picStickerDir).list();
        Arrays.sort(saved);
        Bitmap compressed = BitmapFactory.decodeFile(Util.picStickerDir + saved[saved.length - 1]);
        // The 1000x800 pick is stored halved, at 500x400.
        assertEquals(500, compressed.getWidth());
        assertEquals(400, compressed.getHeight());

        RecyclerView list = activity.findViewById(R.id.pic_listview);
        // Tapping the first entry of the recent list adds the same picture again, making two
        // stickers.
        list.getChildAt(0).findViewById(R.id.picview).performClick();
        assertEquals(2, page().getStickers().size());
    }

    @Test
    public void theBatchTabMirrorsEditsButDoodleAndMosaicRefuseItWithATipOnce() throws Exception {
        pick(R.id.btn_addpic, image("a", 800, 600), image("b", 600, 800));
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // Tab 1 is the batch tab, whose edits apply to every page.
        tabs.getTabAt(1).select();
        click(R.id.btn_text);
        click(R.id.btn_textHorizontal);
        editText("both", false);
        IMGSticker mirrored = activity.imageViews.get(1).getStickers().get(0);
        // The copy on the second page shares the original's index and text, and the current page
        // still holds a single sticker.
        assertEquals(page().getStickers().get(0).getIndex(), mirrored.getIndex());
        assertEquals("both", ((IMGStickerTextView) mirrored).getText().getText());
        assertEquals(1, page().getStickers().size());

        click(R.id.btn_doodle);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        // In doodle mode the batch tab is refused: the selection stays on tab 0 and a tip dialog
        // is showing.
        assertEquals(0, tabs.getSelectedTabPosition());
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tabs.getTabAt(1).select();
        assertEquals(0, tabs.getSelectedTabPosition());
        // Once the tip is dismissed, a second refusal opens no new dialog, so the tip appears only
        // once.
        assertSame(tip, ShadowAlertDialog.getLatestAlertDialog());

        click(R.id.btn_mosaic);
        tabs.getTabAt(1).select();
        assertEquals(0, tabs.getSelectedTabPosition());
        // Mosaic mode gets its own tip, and batchMode stays off.
        assertNotEquals(tip, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(IMGEditBaseActivity.batchMode);
    }

    @Test
    public void savingWritesEveryPageAsJpegAndHandsOnThePaths() throws Exception {
        pick(R.id.btn_addpic, image("a", 800, 600), image("b", 600, 800));
        // Done saves every page and finishes, with the file paths under "paths".
        click(R.id.tv_done);
        assertTrue(activity.isFinishing());
        List<String> paths = shadowOf(activity).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(2, paths.size());
        for (int i = 0; i < 2; i++) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            BitmapFactory.decodeFile(paths.get(i), opts);
            assertEquals("image/jpeg", opts.outMimeType);
            // Each file decodes as JPEG at its page's source width, 800 then 600.
            assertEquals(i == 0 ? 800 : 600, opts.outWidth);
        }
    }

    @Test
    public void aClipDragKeptInsideTheImageCropsTheSavedImage() throws Exception {
        // The crop expected below is half of 720x540 in each direction, 360x270.
        pick(R.id.btn_addpic, image("a", 720, 540));
        click(R.id.btn_clip);
        IMGView view = page();
        // From the page's corner, at or outside the image's, to the page's centre.
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 4f, view.getHeight() / 4f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        // A second tap on the clip button leaves clip mode.
        click(R.id.btn_clip);
        assertEquals(IMGMode.NONE, view.getMode());
        click(R.id.tv_done);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringArrayListExtra("paths").get(0));
        assertEquals(360, saved.getWidth());
        assertEquals(270, saved.getHeight());
        for (int[] p : new int[][]{{10, 10}, {350, 260}}) {
            int pixel = saved.getPixel(p[0], p[1]);
            // Colours match their source coordinates within 8 for JPEG loss: at (350, 260), red
            // should be 350 % 256 = 94 and green 260 % 256 = 4.
            assertEquals(p[0] % 256, Color.red(pixel), 8);
            assertEquals(p[1] % 256, Color.green(pixel), 8);
        }
    }

    @Test
    public void savingIntoAFolderNotYetMadeMakesIt() throws Exception {
        // Util.appDir is static; the value read here is put back after saving so that later tests
        // start from it.
        String appDir = Util.appDir;
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new/edits");
        activity = Robolectric.buildActivity(ExampleEditActivity.class,
                new Intent().putExtra(IMGEditBaseActivity.EXTRA_SAVE_PATH, folder.getPath() + "/")).setup().get();
        pick(R.id.btn_addpic, image("a", 800, 600));
        click(R.id.tv_done);
        Util.appDir = appDir;
        String path = shadowOf(activity).getResultIntent().getStringArrayListExtra("paths").get(0);
        // The file lands directly in the requested folder, which the save created.
        assertEquals(folder, new File(path).getParentFile());
        assertTrue(new File(path).isFile());
    }

    @Test
    public void aSaveFolderThatCannotBeMadeSavesNothingAndSaysSo() throws Exception {
        String appDir = Util.appDir;
        File plainFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain");
        // createNewFile returns false when the file already exists, which is also acceptable here.
        assertTrue(plainFile.createNewFile() || plainFile.isFile());
        activity = Robolectric.buildActivity(ExampleEditActivity.class,
                new Intent().putExtra(IMGEditBaseActivity.EXTRA_SAVE_PATH, plainFile.getPath() + "/edits/")).setup().get();
        pick(R.id.btn_addpic, image("a", 800, 600));
        click(R.id.tv_done);
        Util.appDir = appDir;
        // When the save fails, the activity stays open and shows the save-failure toast.
        assertFalse(activity.isFinishing());
        assertEquals("保存失败，请重试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingWithPagesAsksFirst() throws Exception {
        pick(R.id.btn_addpic, image("a", 800, 600));
        click(R.id.tv_cancel);
        // With a page added, cancel opens a confirmation instead of finishing; confirming it
        // finishes the activity.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }
}
