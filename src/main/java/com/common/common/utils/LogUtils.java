/*
 * Sends log calls to Android's Log at debug, info, error or warn level, with many alias methods
 * feeding into debug, info, error and warn, which all call print. print drops output unless
 * logEnabled or the Cocos flag from UserAppHelper is on; logEnabled is set once by init from
 * checkEnabled. debugAlways skips that gate and goes through writeLog instead. checkEnabled tries
 * a fixed chain of switches in order and stops at the first one that holds. Both paths silently
 * drop null tags and null messages.
 */
package com.common.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.common.common.AppFlavor;
import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;

import java.io.File;

public class LogUtils {

    /**
     * Stays false until init runs. Gated methods read it at call time, so a later init changes
     * output for every caller.
     */
    static public boolean logEnabled = false;//默认是false
    /**
     * Assigned only when checkEnabled reaches the folder check. It stays null if an earlier switch
     * enabled logging or if init was never called.
     */
    public static String logFilePath;

    /**
     * error log level
     */
    private static final int ERROR_LEVEL = 1;

    /**
     * info log level
     */
    private static final int INFO_LEVEL = 2;

    /**
     * debug log level
     */
    private static final int DEBUG_LEVEL = 0;

    /**
     * warn log level
     */
    private static final int WARN_LEVEL = 3;
    private static final String TAG_SDK = "COM-SDK";
    private static final String TAG_SDK_DEV = "COM-SDK_DEV";


    public static void debug(String tag, String msg) {
        print(tag, msg, DEBUG_LEVEL);
    }

    public static void devError(String msg) {
        print("COM-SDK_DEV", msg, ERROR_LEVEL);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        // The throwable's message is appended with no separator. A null message appends the text
        // null, and a null throwable throws before anything is logged.
        print(tag, msg + throwable.getMessage(), ERROR_LEVEL);
    }


    public static void debugMessage(String tag, String msg) {
        print(tag, msg, DEBUG_LEVEL);
    }

    /**
     * Logs at debug level whether or not logging is enabled.
     *
     * @see #writeLog
     */
    public static void debugAlways(String tag, String message) {
        // Uses DEBUG_LEVEL on the ungated path, so output appears even while logEnabled is false.
        writeLog(tag, message, DEBUG_LEVEL);
    }

    private static void writeLog(
            String tag,
            String message,
            int logLevel
    ) {
        if (tag == null) {
            return;
        }

        if (message == null) {
            return;
        }
        // WARN_LEVEL and unknown levels reach default and print nothing on this path.
        switch (logLevel) {
            case DEBUG_LEVEL:
                Log.d(tag, message);
                break;
            case INFO_LEVEL:
                Log.i(tag, message);
                // info messages are also written at error level
            case ERROR_LEVEL:
                Log.e(tag, message);
                break;
            default:
                break;
        }
    }

    public static void info(String tag, String msg) {
        print(tag, msg, INFO_LEVEL);
    }

    public static void error(String tag, String msg) {
        print(tag, msg, ERROR_LEVEL);
    }


    public static void init(Context context) {

        // The switches are read only once, so later changes such as creating the folder take
        // effect only after init is called again.
        logEnabled = checkEnabled(context);
    }

    /**
     * printLog
     */
    public static void devDebugOnly(String msg) {
        print("COM-SDK_DEV", msg, DEBUG_LEVEL);
    }

    public static void devDebug(String msg) {
        debug("COM-SDK_DEV", msg);
    }

    public static boolean isEnabled() {
        return logEnabled;
    }

    public static void sdkDebug(String msg) {
        debugAlways(TAG_SDK, msg);
    }


    public static void errorLevel(String tag, String message) {
        print(tag, message, ERROR_LEVEL);
    }

    private static void print(
            String tag,
            String message,
            int level
    ) {
        if (tag == null) {
            return;
        }

        if (message == null) {
            return;
        }

        // Either switch is enough: with logEnabled false, output still appears while the Cocos
        // flag is on.
        if (!logEnabled&& !UserAppHelper.isCocosEnabled()) {
            return;
        }

                // Levels outside the four constants fall through every branch and print nothing.
                if (level == DEBUG_LEVEL) {
            Log.d(tag, message);
        } else if (level == ERROR_LEVEL) {
            Log.e(tag, message);
        } else if (level == INFO_LEVEL) {
            Log.i(tag, message);
        } else if (level == WARN_LEVEL) {
            Log.w(tag, message);
        }
    }

    private static boolean checkEnabled(Context context) {
        if (AppFlavor.cocosEnabled) {
            return true;
        }
        // Only the exact lowercase text true enables logging; the empty default and any other
        // value move on to the next check.
        String str = PrefsStore.getInstance().getStringLegacy(context, "apptool_log", "");
        if ("true".equals(str)) {
            return true;
        }

        int sdkInt = Build.VERSION.SDK_INT;

        // On API 21 and 22 only, and only when the AppLocation constant is 1, having USB debugging
        // on enables logging.
        if ((sdkInt == Build.VERSION_CODES.LOLLIPOP || sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) && 1 == ConstantReader.getIntConstant("AppLocation", 0)) {
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0) {
                return true;
            }
        }

        String projectKey = DisplayUtil.readProjectKey(AppFlavor.appType.name, context);
        // Example: a project key of abc gives <external storage>/APP_TOOLS/abc. Logging is on if a
        // file or folder exists at that path, and off otherwise.
        logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + projectKey;

        File file = new File(logFilePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }


    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG_SDK, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String msg) {
        debug(TAG_SDK, msg);
    }

    public static void logD(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debugLog(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debugMessage(String msg) {
        debug(TAG_SDK, msg);
    }

    public static void logMessage(String msg) {
        debug(TAG_SDK, msg);
    }

    public static void i(String msg) {
        info(TAG_SDK, msg);
    }

    public static void info(String msg) {
        info(TAG_SDK, msg);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String msg) {
        error(TAG_SDK, msg);
    }

    public static void logE(String tag, String msg) {
        error(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void logW(String tag, String msg) {
        warn(tag, msg);
    }

    public static void warn(String tag, String msg) {
        print(tag, msg, WARN_LEVEL);
    }

    public static boolean isDebug() {
        return logEnabled;
    }

    public static boolean isDebugEnabled() {
        return logEnabled;
    }

    public static void devErrorLog(String msg) {
        errorLevel(TAG_SDK_DEV, msg);
    }
}
