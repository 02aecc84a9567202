/*
 * Tests the unzip helper reached through UnzipManagerTest: the success result, the error message
 * returned for each kind of bad input, and the refusal of entries that would escape the output
 * folder. Each call returns a pair: index 0 is the extracted folder's path and index 1 is the
 * error message.
 */
package app.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The unzip rules: "@assets/" alone selects the assets, entries' folders are made, each error reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class ZipRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void prefixFoldersAndErrors() throws Exception {
        File out = tmp.newFolder("out");
        // The archive "save.v2.zip" is extracted into a folder named after the file without its
        // last extension ("save.v2"), and the entry's nested folders a/b are created under it.
        String[] result = UnzipManagerTest.unzip(UnzipManagerTest.zip(tmp, "save.v2.zip", "a/b/c.txt").getPath(), out.getPath());
        assertTrue(new File(out, "save.v2/a/b/c.txt").isFile());
        assertEquals(new File(out, "save.v2").getCanonicalPath(), result[0]);
        // Without the leading "@", "assets/unzip_sample.zip" is read as a plain file path, so the
        // read fails.
        assertEquals("Failed to read or write file", UnzipManagerTest.unzip("assets/unzip_sample.zip", out.getPath())[1]);

        assertEquals("zipPath is null", UnzipManagerTest.unzip("", out.getPath())[1]);
        assertEquals("Output path Empty or not directory", UnzipManagerTest.unzip(UnzipManagerTest.zip(tmp, "x.zip", "a.txt").getPath(), new File(out, "none").getPath())[1]);
        assertEquals("FileName without extension", UnzipManagerTest.unzip(UnzipManagerTest.zip(tmp, "noext", "a.txt").getPath(), out.getPath())[1]);
        assertEquals("Failed to read or write file", UnzipManagerTest.unzip("@assets/missing.zip", out.getPath())[1]);
        // An entry named "../escaped.txt" points outside the output folder. It must end in an
        // error and leave nothing behind in the parent folder.
        String[] slip = UnzipManagerTest.unzip(UnzipManagerTest.zip(tmp, "evil.zip", "../escaped.txt").getPath(), out.getPath());
        assertEquals("Failed to read or write file", slip[1]);
        assertFalse(new File(out, "escaped.txt").exists());
    }
}
