/*
 * Exercises FileUtils inside Robolectric's app folders. It covers a copy and the order of its
 * callbacks, a UTF-8 text round trip plus an asset read, and path resolution for document URIs
 * from the downloads provider. It also covers name, extension and size formatting from plain
 * strings.
 */
package com.syrifen.liblibrary.utils.file;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.provider.DocumentsContract;

import com.syrifen.liblibrary.LibTest;
import com.syrifen.liblibrary.utils.LibUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
            // 20000 zero bytes; only the copied length is checked, so the content need not vary.
            out.write(new byte[20000]);
        }
        // The export folder does not exist beforehand, so the copy has to create the parent for
        // the length check to pass.
        File dst = new File(app.getFilesDir(), "export/work.gif");
        final List<String> steps = new ArrayList<>();

        FileUtils.copyFile(src, dst, new FileStreamCallback() {
            @Override
            public void onProgress(long progress, long max) {
                // Only the final report is kept, so the recorded steps do not depend on the chunk
                // size the copy uses.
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
        // Expected order: start first, one progress report where progress equals the 20000-byte
        // total, then complete, and no failed.
        assertEquals("[start, progress 20000, complete]", steps.toString());
    }

    @Test
    public void textReadsBackWithItsLineBreaks() throws Exception {
        LibTest.reset();
        Application app = RuntimeEnvironment.getApplication();
        LibUtils.init(app);
        File file = new File(app.getFilesDir(), "notes/note.txt");
        // A multi-byte line and a trailing newline: the read must decode what the write produced
        // and keep the last line break.
        FileUtils.writeText("第一行\nsecond line\n", file);
        assertEquals("第一行\nsecond line\n", FileUtils.readFileText(file));

        String asset = FileUtils.readAssetText("xmkj_data");
        // The expected text is the asset file read from the source tree, relative to the working
        // directory, and decoded as UTF-8.
        assertEquals(new String(Files.readAllBytes(new File("src/main/assets/xmkj_data").toPath()), "UTF-8"), asset);
    }

    @Test
    public void pathOfAFilePickedFromDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        String authority = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = authority;
        provider.providerInfo.packageName = "com.android.providers.downloads";
        provider.providerInfo.name = "DownloadStorageProvider";
        // DocumentsContract.isDocumentUri accepts a URI only when its authority belongs to a
        // provider answering PROVIDER_INTERFACE, so one is registered for the downloads authority.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);

        // A "raw:" document id carries a file path, and the expected result is the text after that
        // prefix.
        assertEquals("/storage/emulated/0/Download/a.pdf", FileUtils.getPath(app,
                DocumentsContract.buildDocumentUri(authority, "raw:/storage/emulated/0/Download/a.pdf")));
        // An "msf:" id carries no path, and the expected result is null.
        assertNull(FileUtils.getPath(app, DocumentsContract.buildDocumentUri(authority, "msf:12")));
    }

    @Test
    public void namesAndSizesFromPaths() {
        assertEquals("clip", FileUtils.getFileNameFromPath("/sdcard/Movies/clip.mp4"));
        assertEquals("mp4", FileUtils.getFileType("/sdcard/Movies/clip.MP4"));
        // 1536 bytes is 1536 / 1024 = 1.5 KB, printed with two decimals.
        assertEquals("1.50KB", FileUtils.formatFileSize(1536));
    }
}
