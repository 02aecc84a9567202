/*
 * Unzips an archive, read either from app assets or from a file, into a subfolder of an existing
 * output directory named after the archive without its extension. Both public entry points
 * validate the paths, create that subfolder, open a ZipInputStream and hand it to extractEntries.
 * extractEntries writes each entry and returns the subfolder's canonical path. Any failure reaches
 * the caller as an UnZipException with a generic message.
 */
package app.zip;

import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.utils.LogUtils;
import com.common.common.zipfile.UnZipException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utility class for unzipping zip files from the app assets or the file system
 * into a folder named after the zip file inside the output directory,
 * eg. fileHaveZipName.zip -> output/fileHaveZipName
 */

public class ZipUtils {

    static String extractEntries(ZipInputStream inputStream, String outputPath) throws UnZipException, IOException {
        ZipEntry ze;

        while ((ze = inputStream.getNextEntry()) != null) { // ze具体某个文件
            // Entry names are checked after canonicalising, so a name like ../../x that resolves
            // outside outputPath is rejected before anything is written; outputPath must itself be
            // canonical for this prefix test to match.
            File file = new File(outputPath + File.separator, ze.getName());
            String canonicalPath = file.getCanonicalPath();
            if (!canonicalPath.startsWith(outputPath + File.separator)){
                LogUtils.debug("ZipUtils", "doOtherFileUnPack: file canonicalPath is outside of the target directory");
                throw new UnZipException("Entry is outside of the target directory");
            }
            if (ze.isDirectory()) {
                if (!file.exists()) {
                    if(!file.mkdirs()){
                        LogUtils.debug("ZipUtils", "doUnPack: can't create/delete dir");
                        throw new UnZipException("doUnPack: can't create/delete dir");
                    }
                }

            } else {//如果是文件处理
                // The parent folder is made when no directory entry made it. Existing files are
                // overwritten.
                file.getParentFile().mkdirs();
                // Reading until -1 copies only the current entry, since the stream reports end at
                // each entry's boundary; the writer is closed before the next entry starts.
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
                    byte[] buffer = new byte[4096]; // BufferSize is 表一次读入的字节数
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, length);
                    }
                }
            }
            inputStream.closeEntry();
        }
        return outputPath;
    }

    public static String unzipFromAssets(String src, String output) throws UnZipException {
        validatePaths(src, output);

        // The subfolder is created before the source is opened, so it exists even if opening
        // fails.
        File outputFile = prepareOutputDir(src, output);
        // String.replace removes every occurrence of the prefix, leaving the path relative to the
        // assets root.
        String assetsFilePath = src.replace("@assets/", "");
        try {
            try (ZipInputStream inputStream = new ZipInputStream(UserApp.curApp().getResources().getAssets().open(assetsFilePath))) {
                return extractEntries(inputStream, outputFile.getCanonicalPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

    public static String unzipFromFile(String sourcePath, String outPath) throws UnZipException {
        validatePaths(sourcePath, outPath);

        File outputFile = prepareOutputDir(sourcePath, outPath);

        try {
            try (ZipInputStream inputStream = new ZipInputStream(new FileInputStream(sourcePath))) {
                return extractEntries(inputStream, outputFile.getCanonicalPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new UnZipException("Failed to read or write file");
        }
    }

    static void validatePaths(String sourcePath, String outPath) throws UnZipException {
        if (TextUtils.isEmpty(sourcePath)) {
            throw new UnZipException("Source path Empty");
        }

        // The output directory must already exist; only the per-archive subfolder is created
        // later.
        if (TextUtils.isEmpty(outPath) || !new File(outPath).isDirectory()) {
            throw new UnZipException("Output path Empty or not directory");
        }
    }

    static File prepareOutputDir(String sourcePath, String outPath) throws UnZipException {
        String fileName = stripExtension(new File(sourcePath).getName());     // "1234567890.zip" --> "1234567890"
        String outputPath = outPath + File.separator + fileName;

        File outputFile = new File(outputPath);
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }
        return outputFile;
    }

    static String stripExtension(String file) throws UnZipException {
        int posExt = file.lastIndexOf(".");

        // Rejects names with no dot, a leading dot or a trailing dot: "a.b.zip" gives "a.b", while
        // "zip", ".zip" and "a." throw.
        if (posExt <= 0 || posExt >= file.length() - 1) {
            throw new UnZipException("FileName without extension");
        } else {
            return file.substring(0, posExt);
        }
    }
}
