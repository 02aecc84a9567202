/*
 * Formats tasker messages and passes them on to LogUtils.
 */
package com.common.tasker;

import com.common.common.utils.LogUtils;

public class TaskLog {
    public static void info(String tag, String format, Object... args) {
        // The format is used as is when no arguments are given, so a message containing % never
        // goes through String.format.
        LogUtils.info(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }

    public static void error(String tag, String msg, Throwable throwable) {
        LogUtils.errorWithThrowable(tag, msg, throwable);
    }
}
