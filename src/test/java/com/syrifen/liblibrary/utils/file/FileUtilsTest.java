package com.syrifen.liblibrary.utils.file;

import android.app.Application;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void copyWritesTheBytesAndReportsEachStep() throws Exception {
        LibTest.reset();
        Application app = RuntimeEnvironment.getApplication();
        LibUtils.init(app);
        File src = new File(app.getCacheDir(), "work.gif");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(new byte[20000]);
        }
        File dst = new File(app.getFilesDir(), "export/work.gif");
        final List<String> steps = new ArrayList<>();

        FileUtils.copyFile(src, dst, new FileStreamCallback() {
            @Override
            public void onProgress(long progress, long max) {
                if (progress == max) {
                    steps.add("progress " + max);
                }
            }

            @Override
            public void onComplete(File file) {
                steps.add("complete");
            }

            @Override
            public void onFailed() {
                steps.add("failed");
            }

            @Override
            public void start() {
                steps.add("start");
            }
        });

        assertEquals(20000, dst.length());
        assertEquals("[start, progress 20000, complete]", steps.toString());
    }

    @Test
    public void namesAndSizesFromPaths() {
        assertEquals("clip", FileUtils.getFileNameFromPath("/sdcard/Movies/clip.mp4"));
        assertEquals("mp4", FileUtils.getFileType("/sdcard/Movies/clip.MP4"));
        assertEquals("1.50KB", FileUtils.formatFileSize(1536));
    }
}
