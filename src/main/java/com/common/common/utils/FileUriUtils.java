package com.common.common.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUriUtils {

    public static Uri getUriForFile(Context context, File file) {
        // The context is not used.
        return Uri.fromFile(file);
    }

    /**
     * The app's own file directory: on external storage when there is one, else internal.
     */
    public static String getFilePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is not available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
