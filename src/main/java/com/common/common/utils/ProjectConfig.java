package com.common.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Build-time files shipped in the app's assets.
 */
public class ProjectConfig {

    public static boolean isAssetExists(Context context, String fileName) {
        // Opening the asset is the whole check. The stream is closed at once, and any failure
        // counts as no asset.
        try (InputStream in = context.getAssets().open(fileName)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The text of the asset, or null when the build has none.
     */
    public static String readConfig(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The text is decoded only after all bytes are read, so a UTF-8 character split across
            // two reads stays whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
