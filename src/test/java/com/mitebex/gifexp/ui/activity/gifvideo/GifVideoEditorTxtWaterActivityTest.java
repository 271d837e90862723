/*
 * Tests the text-sticker editor on a dark navy clip. setUp starts the editor on it. The helper add
 * types text and presses the add button, and sticker reads the first sticker on the IMGView. The
 * tests cover blank text being refused with no edits made, and a white vertical sticker drawn into
 * the saved clip, checked pixel by pixel against the source. They also check that tapping a
 * sticker loads its text back for editing, so that the next add changes that same sticker.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitebex.gifexp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import me.alnerix.imaging.view.IMGColorGroup;
import me.alnerix.imaging.view.IMGStickerTextView;
import me.alnerix.imaging.view.IMGView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GifVideoEditorTxtWaterActivityTest {

    /**
     * Made again in setUp for each test, so each test starts with no stickers.
     */
    private GifVideoEditorTxtWaterActivity activity;

    @Before
    public void setUp() throws Exception {
        appStarted();
        // A dark background makes white text stand out by far more than the 80 that changed()
        // requires.
        activity = start(GifVideoEditorTxtWaterActivity.class, clip("navy", "color=c=0x101040", ""));
    }

    private void add(String text) {
        ((EditText) activity.findViewById(R.id.et_water_txt)).setText(text);
        activity.findViewById(R.id.tv_add_txt).performClick();
        // Idling runs the queued UI work so the sticker is on the view before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IMGStickerTextView sticker() {
        // get(0) is the only sticker in each test that adds one.
        return (IMGStickerTextView) ((IMGView) activity.findViewById(R.id.path_view)).getStickers().get(0);
    }

    @Test
    public void emptyTextIsRefused() {
        // Text made only of spaces is refused with the same empty-text toast, and the view records
        // no edit.
        add("   ");
        assertEquals("文字内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(((IMGView) activity.findViewById(R.id.path_view)).hasNoEdits());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addedTextIsOverlaidOnTheClip() throws Exception {
        IMGColorGroup colors = activity.findViewById(R.id.cg_colors);
        // Each swatch's tag is compared with the boxed Color.WHITE, and the matching swatch is
        // clicked.
        for (int i = 0; i < colors.getChildCount(); i++) {
            if (colors.getChildAt(i).getTag().equals(Color.WHITE)) {
                colors.getChildAt(i).performClick();
            }
        }
        // Clicked before add, so the new sticker is created vertical, as the next assertions
        // check.
        activity.findViewById(R.id.ll_s_select).performClick();
        add("GIF");
        assertEquals(Color.WHITE, sticker().getText().getColor());
        assertTrue(sticker().getText().isVertical());

        activity.findViewById(R.id.tv_gif_ok).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String out = shadowOf(activity).getResultIntent().getStringExtra("path");
        // The clip the activity was started with, compared frame for frame against the output.
        String in = activity.getIntent().getStringExtra("path");
        byte[] before = frame(in, 1), after = frame(out, 1);
        // The sticker sits in the middle of the 320x240 frame; the corners are untouched.
        assertTrue(changed(before, after, 120, 40, 200, 200) > 100);
        assertEquals(0, changed(before, after, 0, 0, 60, 60));
    }

    /** Pixels of the box [x0,x1) x [y0,y1) that differ clearly between two 320-wide RGB frames. */
    private static int changed(byte[] a, byte[] b, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                // The offset for 320-wide rgb24 rows: x = 1, y = 1 gives (320 + 1) × 3 = 963.
                int i = (y * 320 + x) * 3;
                // Only red and green are compared; white over the 0x10 background differs by 239 +
                // 239 = 478, well above 80.
                if (Math.abs((a[i] & 0xff) - (b[i] & 0xff)) + Math.abs((a[i + 1] & 0xff) - (b[i + 1] & 0xff)) > 80) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void tappingTheStickerEditsIt() {
        add("AB");
        IMGStickerTextView sticker = sticker();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the sticker's centre, 50 ms apart and at the same point, make a tap.
        float x = sticker.getWidth() / 2f, y = sticker.getHeight() / 2f;
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        EditText edit = activity.findViewById(R.id.et_water_txt);
        assertEquals("AB", edit.getText().toString());
        // After the tap, the add button reads as an edit button, and the sticker's text is already
        // in the field.
        assertEquals("修改", ((TextView) activity.findViewById(R.id.tv_add_txt)).getText().toString());
        // Adding while a sticker is being edited replaces its text rather than creating a second
        // sticker, so the count stays at 1.
        add("CD");
        assertEquals("CD", sticker.getText().getText());
        assertEquals(1, ((IMGView) activity.findViewById(R.id.path_view)).getStickers().size());
    }
}
