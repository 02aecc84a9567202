/*
 * Wraps Android logging behind one shared enabled flag, off by default, so every method does
 * nothing until setEnabled(true); info splits long messages and debug prefixes the caller's
 * location.
 */
package app.util;

import android.util.Log;

public class Logger2 {

    /**
     * Volatile so a change from setEnabled is seen by logging calls on other threads.
     */
    static volatile boolean enabled = false;

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            // Messages over 4000 characters go through logChunked, which logs 4000-character
            // pieces in order; a 9000-character message gives pieces of 4000, 4000 and 1000.
            if (msg.length() > 4000) {
                logChunked(tag, msg);
            } else {
                Log.i(tag, msg);
            }
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    private static void logChunked(String tag, String msg) {
        if (msg.length() > 4000) {
            Log.i(tag, msg.substring(0, 4000));
            logChunked(tag, msg.substring(4000));
        } else {
            Log.i(tag, msg); // content in the end chunk
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            msg = callerPrefix() + msg;
            Log.d(tag, msg);
        }
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static String callerPrefix() {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stes = Thread.currentThread().getStackTrace();
        // The fixed index 4 depends on the call depth from debug, so calling callerPrefix from any
        // other method would name a different frame.
        StackTraceElement caller = stes[4];
        sb.append(caller.getClassName()).append(".")
                .append(caller.getMethodName()).append("() line ")
                .append(caller.getLineNumber()).append(": ");
        return sb.toString();
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (enabled) {
            Log.e(tag, msg, throwable);
        }
    }
}
