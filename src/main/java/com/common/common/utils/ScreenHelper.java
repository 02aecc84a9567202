package com.common.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * Facts about the screen the app draws on.
 */
public class ScreenHelper {
    /**
     * True when the activity shows the status bar, so views at the top must leave room for it.
     */
    public final boolean needStatusBarMargin;

    private ScreenHelper(Context context) {
        boolean fullscreen = true;
        // A context that is not an activity, or an activity without a window, counts as
        // fullscreen, so it gets no margin.
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            fullscreen = (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        }
        needStatusBarMargin = !fullscreen;
    }

    /**
     * Returns a new instance on every call, so window flags that changed since the last call are
     * read again.
     */
    public static ScreenHelper getInstance(Context context) {
        return new ScreenHelper(context);
    }
}
