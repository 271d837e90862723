/*
 * Loads local media from TestMediaStore rows and reads MediaData's private id field to see which
 * files come back and with which ids. One photo and three videos with different container MIME
 * types are installed, so every type must be listed.
 */
package com.syrifen.liblibrary.utils.media;

import android.app.Activity;
import android.app.Application;
import android.provider.MediaStore;

import com.mitebex.gifexp.TestMediaStore;
import com.syrifen.liblibrary.LibTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private File media(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        file.createNewFile();
        return file;
    }

    @Test
    public void listsThePhotosWithTheirIdsAndTheVideosOfEachType() throws Exception {
        TestMediaStore.installEmpty();
        TestMediaStore.addPhoto(media("photo.jpg"), 1_700_000_100L);
        TestMediaStore.addVideo("Camera", media("clip.mp4"), 3000);
        TestMediaStore.addVideo("Camera", media("clip.mov"), 3000);
        // Rows are indexed from 0 in the order they were added, so index 2 is clip.mov and index 3
        // is clip.mkv; their MIME types are replaced after adding.
        TestMediaStore.rows.get(2).put(MediaStore.MediaColumns.MIME_TYPE, "video/quicktime");
        TestMediaStore.addVideo("Camera", media("clip.mkv"), 3000);
        TestMediaStore.rows.get(3).put(MediaStore.MediaColumns.MIME_TYPE, "video/x-matroska");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        List<List<MediaData>> loaded = new CopyOnWriteArrayList<>();
        MediaUtils.loadLocalMedia(activity, 1, loaded::add);
        LibTest.until(() -> !loaded.isEmpty());

        // MediaData has no getter for its id.
        Field id = MediaData.class.getDeclaredField("id");
        id.setAccessible(true);
        // A TreeMap orders entries by file name, so the printed map does not depend on the order
        // of the loaded list.
        Map<String, Integer> ids = new TreeMap<>();
        for (MediaData data : loaded.get(0)) {
            ids.put(new File(data.getPath()).getName(), id.getInt(data));
        }
        // The expected ids follow the order the rows were added, starting at 1: photo.jpg 1,
        // clip.mp4 2, clip.mov 3, clip.mkv 4.
        assertEquals("{clip.mkv=4, clip.mov=3, clip.mp4=2, photo.jpg=1}", ids.toString());
    }
}
