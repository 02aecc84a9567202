package com.safedk.android.utils;

import android.util.Log;

/**
 * Stand-in for SafeDK's logger (an SDK monitor not rebuilt here): writes to the Android log.
 */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
