/*
 * Tests the main GIF editor screen under Robolectric on real clips made by ffmpeg. The first test
 * clicks each tool button and checks that it opens its sub-editor for request code 100 with the
 * current clip path, that an OK result's "path" replaces that clip, and that a cancel leaves it as
 * it was. The second test takes the Next button through its rename dialog, with an empty name and
 * then a taken one, before a free one. It then waits for the GIF, checks it with ffprobe, finds
 * its database row and bus event, and opens the share screen on it.
 */
package com.mitebex.gifexp.ui.activity.gifvideo;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mitebex.gifexp.R;
import com.mitebex.gifexp.db.DbHelper;
import com.mitebex.gifexp.db.EditBean;
import com.mitebex.gifexp.ui.App;
import com.mitebex.gifexp.ui.activity.ShareImageActivity;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.http.rx.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GifVideoEditorActivityTest {

    /**
     * Path of the 2 s, 10 fps, 320x240 test-pattern clip made in setUp; each test starts its
     * editor on it.
     */
    private String clip;

    @Before
    public void setUp() throws Exception {
        LibTest.reset();
        appStarted();
        // clip() also registers width, height and duration with the shadow retriever and player,
        // so the editor can read the clip's metadata under Robolectric.
        clip = clip("clip", "testsrc=decimals=0", "");
    }

    @Test
    public void eachEditorGetsTheCurrentClipForRequest100AndItsResultReplacesIt() throws Exception {
        // start() passes "path" and cameraSwitch -1, then idles the main looper for 500 ms so the
        // clip can load.
        GifVideoEditorActivity activity = start(GifVideoEditorActivity.class, clip);
        // The two arrays are paired by index: button i must open editors[i], so reordering one
        // array also means reordering the other.
        int[] buttons = {R.id.fl_gif_df, R.id.fl_gif_speed, R.id.fl_gif_cut, R.id.fl_gif_filter, R.id.fl_gif_txt};
        Class<?>[] editors = {GifVideoEditorUpendActivity.class, GifVideoEditorSpeedActivity.class,
            GifVideoEditorCutActivity.class, GifVideoEditorFilterActivity.class, GifVideoEditorTxtWaterActivity.class};
        // The path the next editor must receive: at first the setUp clip, then the path of each OK
        // result.
        String current = clip;
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // The shadow hands back recorded starts one at a time, so each pass sees the start
            // made by its own click.
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(editors[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(100, started.requestCode);
            assertEquals(current, started.intent.getStringExtra("path"));

            // The editor hands back its own clip.
            String edited = clip("edited" + i, "color=c=blue", "");
            // receiveResult feeds the result back through onActivityResult, matched to the started
            // intent and its request code; only the "path" extra is set.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("path", edited));
            // From here on, the next editor must be given this edited clip, not the setUp one.
            current = edited;
        }
        // A cancelled editor changes nothing.
        activity.findViewById(R.id.fl_gif_df).performClick();
        // Taking this start off the queue means the poll below sees only the start made after the
        // cancel.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancel with null data; the next start must still carry the last OK path, the clip
        // "edited4" from the final pass.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.fl_gif_df).performClick();
        assertEquals(current, shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("path"));
    }

    @Test
    public void nextAsksAFreeNameThenMakesTheGifSavesItAndShowsIt() throws Exception {
        // Collects every Integer posted on the RxBus during the test; the save is expected to post
        // 1.
        List<Object> events = new ArrayList<>();
        RxBus.getDefault().toObservable(Integer.class).subscribe(events::add);
        // A file already in the GIF directory, so the dialog's check refuses the name "taken".
        File taken = new File(FileNameUtils.getGifDir(), "taken.gif");
        taken.createNewFile();
        GifVideoEditorActivity activity = start(GifVideoEditorActivity.class, clip);

        // Next opens the rename dialog, which getLatestDialog then returns.
        activity.findViewById(R.id.tv_next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_rename);
        name.setText("");
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals("文件名不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("taken");
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals("该文件名已被占用，请换一个文件名", ShadowToast.getTextOfLatestToast());
        // A taken name keeps the dialog open, so the same dialog takes the next name.
        assertTrue(dialog.isShowing());
        name.setText("");
        name.setText("walk");
        dialog.findViewById(R.id.tv_right).performClick();

        // A one-slot array because the lambda below may only capture effectively final locals; it
        // stores the intent the poll finds.
        Intent[] share = new Intent[1];
        // waitUntil checks every 20 ms, idles the main looper each time and gives up after 90 s.
        waitUntil(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ShareImageActivity.class.getName(), share[0].getComponent().getClassName());
        File gif = new File(FileNameUtils.getGifDir(), "walk.gif");
        // The share intent carries the absolute path of "walk.gif" in the GIF directory, the name
        // typed last.
        assertEquals(gif.getAbsolutePath(), share[0].getStringExtra("path"));
        // Two passes (palette, then frames) give a GIF 320 wide of the whole clip.
        assertEquals("gif", new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
            "stream=codec_name", "-of", "csv=p=0", gif.getPath())).trim());
        // The GIF keeps the source's 320x240, and its duration matches the 2 s source within 0.3
        // s.
        assertArrayEquals(new int[]{320, 240}, size(gif.getPath()));
        assertEquals(2.0, duration(gif.getPath()), 0.3);

        // The loop keeps the last row whose path matches; if no row matches, saved stays null and
        // assertNotNull fails.
        EditBean saved = null;
        for (EditBean bean : DbHelper.getInstance().findAll()) {
            if (bean.path.equals(gif.getAbsolutePath())) {
                saved = bean;
            }
        }
        assertNotNull(saved);
        assertEquals("walk.gif", saved.title);
        assertEquals(EditBean.TYPE_EDIT, saved.type);
        assertTrue(events.contains(1));

        // The app has started its SDKs (Fresco among them) long before; the host gives Fresco's
        // loader the native library directory a device has.
        Application app = RuntimeEnvironment.getApplication();
        // The native library directory is set before initSdks so that Fresco's loader finds a
        // directory that exists on the host.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        ((App) app).initSdks();
        // The share screen is built from the very intent the editor started, so it gets the same
        // "path" extra.
        ShareImageActivity shown = Robolectric.buildActivity(ShareImageActivity.class, share[0]).setup().get();
        SimpleDraweeView image = shown.findViewById(R.id.iv_image);
        // The drawee controller's description must contain the file URI of the saved GIF, showing
        // the image loads that file.
        assertTrue(image.getController().toString().contains(Uri.fromFile(gif).toString()));
    }
}
