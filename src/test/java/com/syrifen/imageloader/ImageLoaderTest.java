/*
 * Robolectric tests of ImageLoader's builder. Each test writes an 8x8 PNG into the cache directory
 * and loads it through ImageLoader.with. LibTest.until then idles the main looper every 10 ms, for
 * up to 10 s, until the result shows. The first test checks a plain load and the size of a blurred
 * load. The second checks that a simple-target load still reports exactly one success after its
 * view reference has been cleared.
 */
package com.syrifen.imageloader;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.ui.act.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    @Test
    public void loadsLocalFileIntoImageView() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final ImageView view = new ImageView(activity);
        // The 40x40 layout gives the view the size the blur step scales from.
        activity.setContentView(view, new LinearLayout.LayoutParams(40, 40));

        ImageLoader.with(view).loadFile(file);
        LibTest.until(() -> view.getDrawable() instanceof BitmapDrawable);

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(0, 0));

        // The blur works on the image (shown 40 px wide) scaled down by its sampling.
        view.setImageDrawable(null);
        ImageLoader.with(view).blur(4, 4).loadFile(file);
        LibTest.until(() -> view.getDrawable() instanceof BitmapDrawable);
        // 40 px scaled down by 4 gives the 10 px asserted.
        assertEquals(10, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void simpleTargetLoadFinishesAfterTheViewIsGone() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The pixels are left at their default, since this test only looks at the callbacks.
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A copy-on-write list, because the callbacks may add to it from another thread while
        // until reads it.
        final List<String> events = new CopyOnWriteArrayList<>();
        ImageConfig config = ImageLoader.with(new ImageView(activity)).setSimpleTarget(true)
                .setProcessListener(new ImageLoadProcessInterface() {
                    @Override
                    public void onLoadSuccess() {
                        events.add("success");
                    }

                    @Override
                    public void onLoadStarted() {
                    }

                    @Override
                    public void onLoadFailed() {
                        events.add("failed");
                    }

                    @Override
                    public void onLoadCleared() {
                    }
                });
        config.loadUrl(file.getPath());
        // The user leaves and the view is collected before the bitmap arrives.
        config.viewRef.clear();
        LibTest.until(() -> !events.isEmpty());
        // Comparing the whole list shows one success and no failure.
        assertEquals("[success]", events.toString());
    }
}
