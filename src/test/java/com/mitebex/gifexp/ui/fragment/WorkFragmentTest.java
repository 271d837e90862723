/*
 * A single scenario that runs on shared state, in order. Two GIFs are made with ffmpeg and
 * recorded in DbHelper with update times 1000 and 2000. The tab then lists them newer first. The
 * steps are: open a row, export refused at the VIP gate, export under a trial the backend offers,
 * export as VIP, share through a FileProvider uri, and delete. TestMediaStore.fileOf shows what
 * reached the gallery. row() waits 250 ms before each lookup, and idle() advances the main looper
 * by 100 ms so posted work runs.
 */
package com.mitebex.gifexp.ui.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.VipUtils;
import com.api.TestBackend;
import com.api.server.BackendServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.login.VipManager;
import com.login.dialog.NeadPayDialog;
import com.mitebex.gifexp.R;
import com.mitebex.gifexp.TestMediaStore;
import com.mitebex.gifexp.db.DbHelper;
import com.mitebex.gifexp.db.EditBean;
import com.mitebex.gifexp.ui.activity.ImageShowActivity;
import com.mitebex.gifexp.ui.activity.MainActivity;
import com.mitebex.gifexp.ui.dialog.DelDialog;
import com.mitebex.gifexp.utils.FileNameUtils;
import com.syrifen.liblibrary.FileProviderCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mitebex.gifexp.ui.activity.gifvideo.EditorTestSupport.run;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The works tab on the main screen, over GIFs saved as the make flows save them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    private MainActivity main;
    private RecyclerView works;

    @Test
    public void worksAreListedNewestFirstOpenedExportedBehindTheVipGateSharedAndDeleted() throws Exception {
        // Installed before anything exports, so the later fileOf checks read what the exports
        // wrote.
        TestMediaStore.install();
        BackendServer server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Fresco starts with the app (App.initSdks; here for this test's Application), and the host
        // gives its loader the native library directory a device has.
        app.getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Fresco.initialize(app);
        // cat's time of 1000 is older than dog's 2000, so dog is expected first in the list.
        File cat = save("cat", 1000);
        File dog = save("dog", 2000);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.flTabWork).performClick();
        // Lets the list load and bind its rows before the children are counted.
        idle();
        works = main.findViewById(R.id.rvWork);
        assertEquals(Arrays.asList("dog", "cat"), titles());

        row(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(dog.getPath(), open.getStringExtra("path"));
        // ImageShowActivity accepts the intent it was given and stays open, which shows the path
        // in it is usable.
        assertFalse(Robolectric.buildActivity(ImageShowActivity.class, open).setup().get().isFinishing());

        // Not VIP: the gate, and nothing in the gallery.
        click(0, R.id.tvDaoChu);
        NeadPayDialog gate = (NeadPayDialog) ShadowDialog.getLatestDialog();
        assertEquals("取消", ((TextView) gate.findViewById(com.lib.pay.R.id.tv_cancel)).getText().toString());
        gate.findViewById(com.lib.pay.R.id.tv_cancel).performClick();
        // Cancelling the gate without a trial or VIP exports nothing.
        assertNull(TestMediaStore.fileOf("dog.gif"));

        // A logged-in first launch where the backend offers the trial: the trial exports.
        TestBackend.login("u-1");
        server.addMessage(100, "39002");
        // requestVipPrice asks the server, and the await blocks until VipManager reports message
        // 100 as enabled.
        VipManager.requestVipPrice(main);
        TestBackend.await(() -> VipManager.getInstance().isMessageEnabled100());
        click(0, R.id.tvDaoChu);
        gate = (NeadPayDialog) ShadowDialog.getLatestDialog();
        // Under the trial, the same cancel button goes on to the export. The file appears once
        // idle() has run.
        gate.findViewById(com.lib.pay.R.id.tv_cancel).performClick();
        idle();
        // The gallery copy must match the saved GIF byte for byte.
        assertArrayEquals(Files.readAllBytes(dog.toPath()), Files.readAllBytes(TestMediaStore.fileOf("dog.gif").toPath()));
        // After the export, dog's row shows delete and share and hides export, while cat's row is
        // still unexported.
        assertExported(0, true);
        assertExported(1, false);

        // A VIP exports with no gate.
        VipUtils.savePayPriceTypeTime(1, System.currentTimeMillis());
        click(1, R.id.tvDaoChu);
        idle();
        // The latest dialog is still the earlier gate, so the VIP export opened no new dialog.
        assertSame(gate, ShadowDialog.getLatestDialog());
        assertArrayEquals(Files.readAllBytes(cat.toPath()), Files.readAllBytes(TestMediaStore.fileOf("cat.gif").toPath()));
        assertExported(1, true);

        // The provider keeps the folders of the first Application it served. Clearing them makes
        // it map this test's directories.
        FileProviderCache.clear();
        click(0, R.id.iv_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "image/*"),
                Arrays.asList(chooser.getAction(), send.getAction(), send.getType()));
        // The shared stream is a content uri under the app's provider authority that ends in
        // dog.gif, the file behind row 0.
        assertEquals("content://com.mitebex.gifexp.libDzmFileProvider/external_files/gif/GifExpression/save/gif/dog.gif",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        click(0, R.id.iv_del);
        DelDialog delete = (DelDialog) ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.tv_del).performClick();
        idle();
        assertEquals(Arrays.asList("cat"), titles());
        assertEquals(1, DbHelper.getInstance().findAll().size());
        // Deleting removes the row, its database record and its file name from the GIF listing.
        assertFalse(FileNameUtils.listGifNames().contains("dog"));
    }

    /** A GIF made and saved as the make flows do. */
    private static File save(String name, long time) throws Exception {
        File gif = new File(FileNameUtils.getGifDir(), name + ".gif");
        // testsrc at 160x120 and 5 fps for 1 s gives a 5-frame GIF. -y overwrites a file left in
        // place by an earlier run.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=160x120:r=5:d=1",
                gif.getPath());
        EditBean bean = new EditBean();
        bean.title = name;
        bean.path = gif.getPath();
        bean.type = 1;
        bean.updateTime = time;
        DbHelper.getInstance().insert(bean);
        return gif;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < works.getChildCount(); i++) {
            titles.add(((TextView) works.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return titles;
    }

    private View row(int position) throws InterruptedException {
        // The library drops a second tap on a list within 200 ms.
        Thread.sleep(250);
        // Returns null if that position is not laid out, which would fail the caller with a
        // NullPointerException.
        return works.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(int position, int id) throws InterruptedException {
        row(position).findViewById(id).performClick();
    }

    /**
     * Compares the visibility of delete, share and export against [exported, exported, !exported]
     * in a single assertion. For an exported row that is [true, true, false].
     */
    private void assertExported(int position, boolean exported) throws InterruptedException {
        View row = row(position);
        assertEquals(Arrays.asList(exported, exported, !exported), Arrays.asList(
                row.findViewById(R.id.iv_del).getVisibility() == View.VISIBLE,
                row.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE,
                row.findViewById(R.id.tvDaoChu).getVisibility() == View.VISIBLE));
    }

    private static void idle() {
        // Advances the main looper clock by 100 ms, running tasks posted with delays up to that
        // amount.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
