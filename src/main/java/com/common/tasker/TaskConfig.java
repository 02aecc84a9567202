/*
 * Keeps the context the dispatcher was created with, preferring its application context. From that
 * context it derives whether the app is debuggable, and it also exposes a fixed slow-task
 * threshold.
 */
package com.common.tasker;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Settings of the tasker, taken from the context the dispatcher was created with.
 */
public class TaskConfig {
    private static final long SLOW_TASK_THRESHOLD_MS = 100;
    private static Context sContext;

    static void setContext(Context context) {
        // A null context is ignored, so any context set earlier is kept.
        if (context != null) {
            // The application context is stored when there is one, so this static field does not
            // hold on to an Activity.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isDebug() {
        // Returns false until a context has been set; after that it tests the FLAG_DEBUGGABLE bit
        // of the application's flags.
        return sContext != null && (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static long getSlowTaskThresholdMs() {
        return SLOW_TASK_THRESHOLD_MS;
    }
}
