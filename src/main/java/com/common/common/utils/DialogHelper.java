/*
 * Messages go through one Handler that is bound to the main looper when the singleton is built, so
 * they run on the main thread even when a worker thread asks for them. Besides messages, this
 * class opens a link in another app and empties the app's cache directory. Failures are logged,
 * not thrown.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

/**
 * Short messages for the user: an alert with an OK button, or a toast. Both are shown on the main
 * thread, whichever thread asks.
 */
public class DialogHelper {
    private static final String TAG = "COM-DialogHelper";
    private static DialogHelper instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DialogHelper() {
    }

    public static synchronized DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    /**
     * Needs an Activity that is not finishing; otherwise the message is only logged.
     */
    public void showMessage(final Context context, final String message, final boolean cancelable) {
        // The check runs on the calling thread before posting, so the activity may still finish
        // before the dialog is built.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            LogUtils.warn(TAG, "no activity for message: " + message);
            return;
        }
        // Always posted, even from the main thread, so the dialog appears only after the current
        // work returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    public void showToast(final Context context, final String message, final boolean longToast) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app can open the url, the ActivityNotFoundException is caught and only logged.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(TAG, "openLink failed: " + e.getMessage());
        }
    }

    /**
     * Deletes the files in the app's cache directory.
     */
    public void removeCache(String reason) {
        LogUtils.info(TAG, "removeCache: " + reason);
        Context context = com.common.common.UserApp.curApp();
        // A null app context deletes nothing.
        if (context != null) {
            deleteContents(context.getCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a non-directory or a read error, which ends this branch.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are emptied first because File.delete cannot remove a non-empty
                // directory. Failed deletes are ignored, and the cache directory itself is kept.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
