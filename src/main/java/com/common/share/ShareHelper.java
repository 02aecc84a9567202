/*
 * Builds a plain-text ACTION_SEND intent whose text is the description and the link joined by a
 * newline. It wraps the intent in a chooser titled with the title and starts it from the top
 * activity, or from the application when no activity is on top.
 */
package com.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtils;

/**
 * Shares a title, text and link through the system share sheet.
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";

    public void share(int shareTo, String title, String description, String url, String[] imgUrl) {
        LogUtils.debug(TAG, "share to " + shareTo + ": " + title + " " + url);
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(description)) {
            text.append(description);
        }
        if (!TextUtils.isEmpty(url)) {
            // A newline goes only between the two parts. For example, description "Hi" and url "u"
            // give "Hi\nu", a url alone gives "u", and neither gives an empty text.
            text.append(text.length() > 0 ? "\n" : "").append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, title);
        Context context = UserAppHelper.getTopActivity();
        // Falls back to the application context when no activity is on top.
        if (context == null) {
            context = UserApp.curApp();
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, which is the case for the application fallback.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
