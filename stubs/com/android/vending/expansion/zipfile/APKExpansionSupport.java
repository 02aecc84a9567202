/*
 * Stand-in for the APK-expansion zip reader of Google's Play downloader library
 * (com.android.vending.expansion.zipfile), which no registry serves. It opens the app's expansion
 * files main.<version>.<package>.obb and patch.<version>.<package>.obb from the OBB folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport {

    /**
     * The main file and then the patch file (whose entries win), or null when neither exists.
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion)
            throws IOException {
        File obbDir = ctx.getObbDir();
        if (obbDir == null) {
            return null;
        }
        ZipResourceFile zip = null;
        String[] prefixes = {"main.", "patch."};
        int[] versions = {mainVersion, patchVersion};
        for (int i = 0; i < prefixes.length; i++) {
            if (versions[i] <= 0) {
                continue;
            }
            File file = new File(obbDir, prefixes[i] + versions[i] + "." + ctx.getPackageName() + ".obb");
            if (!file.isFile()) {
                continue;
            }
            if (zip == null) {
                zip = new ZipResourceFile(file.getPath());
            } else {
                zip.addPatchFile(file.getPath());
            }
        }
        return zip;
    }
}
