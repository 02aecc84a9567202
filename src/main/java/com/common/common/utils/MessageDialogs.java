/*
 * Shows alert dialogs: a one-button message dialog and a non-cancelable confirm dialog.
 * showDialogOnUiThread posts the confirm dialog to an activity's UI thread when that activity is
 * not finishing. showMessage and showConfirmDialog build and show the dialog at once, so callers
 * must already be on the UI thread with a context that can host a dialog.
 */
package com.common.common.utils;

import com.common.common.UserApp;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.R;

public class MessageDialogs {
    private static MessageDialogs instance;

    private MessageDialogs() {
    }

    public static MessageDialogs getInstance() {
        if (instance == null) {
            instance = new MessageDialogs();
        }
        return instance;
    }

    /**
     * Leaves the title out when it is null or empty; the fixed OK button only dismisses the
     * dialog.
     */
    public void showMessage(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    public void showDialogOnUiThread(final Context context, final String title, final String message, final String buttonText, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener cancelListener) {
        // A non-Activity or finishing context only logs, and neither listener is called.
        if (context != null && context instanceof Activity && (!(((Activity) context).isFinishing()))) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConfirmDialog(context, title, message, buttonText, listener, cancelListener);
                }
            });
        } else {
            LogUtils.log("COM-MessageUtils", "没有有效的activity");
        }
    }

    //用于显示各种弹出提示
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showConfirmDialog(Context context,
                                  String title,
                                  String message,
                                  String buttonText,
                                  DialogInterface.OnClickListener listener,
                                  DialogInterface.OnClickListener cancelListener) {
        // Builds the confirm dialog with an optional title and message, a positive button and a
        // cancel button.
        AlertDialog.Builder builder = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and above use the Material light alert theme; older devices use the default
            // theme.
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(message))
            builder.setMessage(message);
        // The back key and outside touches cannot close it, so only the buttons dismiss it.
        builder.setCancelable(false);
        // The positive button appears only when there is both a message and a listener; otherwise
        // only the cancel button shows.
        if (!TextUtils.isEmpty(message) && listener != null) {
            builder.setPositiveButton(buttonText, listener);
        }
        // The cancel text comes from the current app's resources, not the passed context. The
        // button dismisses the dialog even with a null listener.
        builder.setNeutralButton(UserApp.curApp().getString(R.string.cancel), cancelListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
