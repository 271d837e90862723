/*
 * Tests ShareBuilder with the QQ platform, recording each start, result, error and cancel callback
 * as "kind platform" in events. The test reads the chooser Intent that the share starts from the
 * application's started-activity queue and inspects the Intent inside it. Shares are checked for
 * text, for an image given as a FileProvider content URI, and for a link with a title and
 * description. A device with nothing to take the share must report an error, and a finished
 * activity must report a cancel.
 */
package com.lib.pay.um.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.syrifen.liblibrary.FileProviderCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * ShareBuilder through the Umeng stand-in, which hands the share to Android's share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareBuilderTest {

    /**
     * The Robolectric application; its shadow records the activities that the share starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener calls in the order they happen, so a test can check the sequence.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Clears FileProviderCache so a test does not see entries left by an earlier one.
        FileProviderCache.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShareBuilder builder() {
        return new ShareBuilder().setPlatform(ShareEnue.QQ)
                .setStartListener(platform -> events.add("start " + platform))
                .setResultListener(platform -> events.add("result " + platform))
                .setErrorListener((platform, error) -> events.add("error " + platform))
                .setCancelListener(platform -> events.add("cancel " + platform));
    }

    /** What the share sheet was given. */
    private Intent shared() {
        // Takes the next Intent the share started, which must be the system chooser, and returns
        // the Intent it wraps.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sharesTextAnImageAndAWebLink() throws Exception {
        builder().setData("看我做的动图").share(activity);
        assertEquals("看我做的动图", shared().getStringExtra(Intent.EXTRA_TEXT));
        // A share that reached the chooser reports start and then result.
        assertEquals("[start QQ, result QQ]", events.toString());

        // The file sits under the app's external files directory, which the provider exposes under
        // the external_files path.
        File gif = new File(app.getExternalFilesDir(null), "works/a.gif");
        gif.getParentFile().mkdirs();
        gif.createNewFile();
        builder().setData("动图").setImage(gif).share(activity);
        Intent image = shared();
        assertEquals("image/*", image.getType());
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI joins the provider authority, the external_files path name and the
        // file's relative path.
        assertEquals("content://com.mitebex.gifexp.libDzmFileProvider/external_files/works/a.gif", stream.toString());

        builder().setData("https://gif.example/w/1").setTitle("标题").setDesc("说明").share(activity);
        // For a link with a title and description, the text is title, description and link, each
        // on its own line.
        assertEquals("标题\n说明\nhttps://gif.example/w/1", shared().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reportsErrorAndCancel() {
        // A device where nothing can take the share.
        shadowOf(app).checkActivities(true);
        builder().setData("动图").share(activity);
        // The failed share reports start and then error, with no result.
        assertEquals("[start QQ, error QQ]", events.toString());

        // Clears the first share's events so only the second share's calls are checked.
        events.clear();
        // Sharing from a finished activity reports start and then cancel.
        activity.finish();
        builder().setData("动图").share(activity);
        assertEquals("[start QQ, cancel QQ]", events.toString());
    }
}
