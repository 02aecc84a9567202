// Stand-in for Tencent Bugly crash reporting (a crash service, not rebuilt here): catches the
// uncaught exceptions and the posted ones, asks the app's callback for its extras and keeps the
// reports of this process so a run can show them; nothing leaves the device.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps reports in the public reports list instead of uploading them as Bugly does, and the ANR
 * options are stored but never read, so only Java exceptions are recorded.
 */
public class CrashReport {
    private static final String TAG = "CrashReport";
    /** Exception type of a crash and of a caught exception the app posted. */
    public static final int CRASHTYPE_JAVA_CRASH = 0;
    public static final int CRASHTYPE_JAVA_CATCH = 1;

    /** The reports so far: type, error type, message, stack and the app's extras. */
    public static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static UserStrategy strategy;
    private static String userId;
    private static boolean initialized;

    public static synchronized void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        if (initialized) {
            return;
        }
        initialized = true;
        strategy = userStrategy;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                report(CRASHTYPE_JAVA_CRASH, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
        Log.i(TAG, "initialized, app id set: " + (appId != null && !appId.isEmpty()));
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Empty body, so no thread stacks are gathered, whereas Bugly uses this switch to add the
     * stacks of all threads to its crash and ANR reports.
     */
    public static void setAllThreadStackEnable(Context context, boolean crashEnable, boolean anrEnable) {
    }

    public static void postCatchedException(Throwable e) {
        if (initialized) {
            report(CRASHTYPE_JAVA_CATCH, e);
        }
    }

    private static void report(int type, Throwable e) {
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        Map<String, String> report = new HashMap<>();
        report.put("type", String.valueOf(type));
        report.put("errorType", e.getClass().getName());
        report.put("errorMessage", String.valueOf(e.getMessage()));
        report.put("errorStack", stack.toString());
        report.put("userId", String.valueOf(userId));
        CrashHandleCallback callback = strategy == null ? null : strategy.callback;
        if (callback != null) {
            Map<String, String> extras = callback.onCrashHandleStart(type, e.getClass().getName(), e.getMessage(), stack.toString());
            if (extras != null) {
                report.putAll(extras);
            }
        }
        reports.add(report);
        Log.i(TAG, "report " + report.get("errorType") + ": " + report.get("errorMessage"));
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;
        private String appChannel;
        private String deviceModel;
        private String deviceId;
        private boolean catchAnrTrace;
        private boolean recordAnrMainStack;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }

        public void setDeviceModel(String model) {
            deviceModel = model;
        }

        public void setDeviceID(String id) {
            deviceId = id;
        }

        public void setEnableCatchAnrTrace(boolean enable) {
            catchAnrTrace = enable;
        }

        public void setEnableRecordAnrMainStack(boolean enable) {
            recordAnrMainStack = enable;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public abstract static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
