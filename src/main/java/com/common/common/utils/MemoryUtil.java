package com.common.common.utils;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {

    /**
     * Whether the system reports that it is short of memory right now.
     */
    public static boolean isLowMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service the answer is false, as if memory were not low.
        if (am == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.lowMemory;
    }
}
