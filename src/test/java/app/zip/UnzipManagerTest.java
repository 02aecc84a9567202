/*
 * Checks UnzipManager's asynchronous unzip of an asset zip through the callback the game receives.
 * Each test works in a temporary folder that JUnit removes afterwards.
 */
package app.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnzipManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The outcome of one unzipAsync call, as the game's callback sees it. */
    static String[] unzip(String zipPath, String outDir) throws InterruptedException {
        // Slot 0 holds the success value and slot 1 the error, so a caller can tell which callback
        // ran.
        final String[] result = new String[2];
        // The latch lets the test wait for a callback that may arrive on another thread.
        final CountDownLatch done = new CountDownLatch(1);
        UnzipManager.getInstance().unzipAsync(zipPath, outDir, new UnzipCallback() {
            @Override
            public void onSuccess(String s) {
                result[0] = s;
                done.countDown();
            }

            @Override
            public void onFailure(String err) {
                result[1] = err;
                done.countDown();
            }
        });
        // Fails if neither callback arrives within 10 seconds.
        assertTrue("the callback was called", done.await(10, TimeUnit.SECONDS));
        return result;
    }

    /**
     * Builds a zip in the temporary folder where each entry's content is its own name, e.g. entry
     * "a/b.txt" holds the bytes "a/b.txt".
     */
    static File zip(TemporaryFolder tmp, String name, String... entries) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void assetZipUnzipsIntoAFolderNamedAfterIt() throws Exception {
        File out = tmp.newFolder("out");
        // The "@assets/" prefix has the zip read from the app's assets.
        String[] result = unzip("@assets/unzip_sample.zip", out.getPath());
        File folder = new File(out, "unzip_sample");
        // Success reports the canonical path of a folder named after the zip without its
        // extension.
        assertEquals(folder.getCanonicalPath(), result[0]);
        // The zip has no directory entries: the file's folder is made on the way.
        assertEquals("level 1\n", new String(Files.readAllBytes(new File(folder, "level/data.txt").toPath()), StandardCharsets.UTF_8));
    }
}
