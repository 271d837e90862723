/*
 * Downloads from the LocalHttp server through HttpDown into the application cache, recording each
 * progress, success and error callback as a string. The download helper blocks for up to ten
 * seconds on a latch that both success and error count down. Callbacks from other threads
 * therefore land before the assertions run. One test expects progress to end at total/total just
 * before success, with the file holding the served bytes. The other expects a 404 to reach onError
 * and leave no file behind.
 */
package com.syrifen.liblibrary.http.http.down;

import android.app.Application;

import com.syrifen.liblibrary.LocalHttp;
import com.syrifen.liblibrary.http.http.HttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpDownTest {

    /**
     * A thread-safe list, because the callbacks may run on a different thread than the test.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * A latch of one, created fresh for each test instance, so each test waits on exactly one
     * finished download.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    private void download(String url, File file) throws Exception {
        HttpDown.download(url, file.getPath(), new HttpCallback<String>() {
            @Override
            public void onProgress(long progress, long total) {
                events.add(progress + "/" + total);
            }

            @Override
            public void onSuccess(String path) {
                events.add("success " + path);
                done.countDown();
            }

            @Override
            public void onError(String code, Throwable error, String msg) {
                events.add("error " + code);
                done.countDown();
            }
        });
        // A false await means neither onSuccess nor onError ran within ten seconds, which fails
        // the test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void reportsProgressThenTheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down/file.bin");
        download(LocalHttp.url() + "file.bin", file);

        int total = LocalHttp.BODY.length;
        assertTrue(events.size() > 2);
        // The last progress event, just before success, must report every byte; more than two
        // events means at least one earlier progress report.
        assertEquals(total + "/" + total, events.get(events.size() - 2));
        assertEquals("success " + file.getPath(), events.get(events.size() - 1));
        assertArrayEquals(LocalHttp.BODY, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void httpErrorReachesOnError() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "down/missing.bin");
        download(LocalHttp.url() + "missing.bin", file);

        assertEquals("error 404", events.get(events.size() - 1));
        // A failed download is expected to leave no partial file at the target path.
        assertFalse(file.exists());
    }
}
