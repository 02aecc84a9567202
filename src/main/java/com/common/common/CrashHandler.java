/*
 * Catches uncaught throwables for the whole process once `init` has installed it as the default
 * handler. `handleException` sorts each throwable into one of four cases. A `SocketException`, and
 * a timeout on the finalizer watchdog thread, are reported and then dropped. An `OutOfMemoryError`
 * first sends a memory report and then follows the general path. The general path shows a toast on
 * a helper thread, then either passes the throwable to the handler that was installed before, or
 * reports it and ends the process itself.
 */
package com.common.common;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.statistic.ApmReporter;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.MemoryUtil;
import com.common.common.utils.ReportUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Lazily created without locking, so the first `getInstance` call should happen on one thread.
     */
    private static CrashHandler instance;

    /**
     * Set at most once, by the first `init` call.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;

    private String finalizerThreadName = "FinalizerWatchdogDaemon";
    private String timeoutMessage = "timed out";

    /**
     * Returns the same instance on every later call.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Exception type 8 is sent together with the low-memory flag and two memory figures.
     */
    private void reportOutOfMemory() {
        HashMap<String, Object> args = new HashMap<>();
        args.put("exception_type", 8);
        args.put("device_low_memory", MemoryUtil.isLowMemory(UserAppHelper.getApplication()));
        // Each raw figure is divided by 1,048,576 before the int cast, so 4294967296 becomes 4096.
        args.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(UserAppHelper.getApplication()) / (1024 * 1024)));
        args.put("device_avail_memory_size", (int) (DevicesUtils.getAvailableMemory(UserAppHelper.getApplication()) / (1024 * 1024)));
        ReportUtil.logEventWithMapDefault("app_exception", args);
        // Pauses the crashing thread for 100 ms before `handleException` goes on.
        SystemClock.sleep(100);
    }

    /**
     * A toast needs a `Looper` on the thread that shows it. The crashing thread may not have one,
     * so a new thread prepares its own and then blocks in `loop()`.
     */
    private void showErrorHint(final Throwable e) {
        if (e == null) {
            return;
        }
        final String message = e.getLocalizedMessage();
        new Thread("ShowErrorHintThread") {
            @Override
            public void run() {
                Looper.prepare();
                LogUtils.errorLevel("COM-AppExceptionHandler", "程序出现异常：" + message);
                UserAppHelper.showLongToast(appContext, UserAppHelper.getApplication().getString(R.string.exception_exist));
                Looper.loop();
            }
        }.start();
    }

    /**
     * The null check means a second call only updates the context. Without it, a second call would
     * capture this handler as its own default and call itself forever.
     */
    public void init(Context context) {
        appContext = context;
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * The stack trace goes to stderr and is also written into a buffer. The buffered text feeds
     * `reportError` when there is no previous handler.
     */
    public void handleException(Thread thread, Throwable e) {
        e.printStackTrace();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream os = new PrintStream(baos);
        e.printStackTrace(os);
        final String outputMsg = new String(baos.toByteArray());
        // Network errors produce a toast and a report, then return without reaching the previous
        // handler or the process kill.
        if (e instanceof SocketException) {
            LogUtils.errorLevel("COM-AppExceptionHandler", "网络连接出错");
            ApmReporter.postCatchedException(e);
            UserAppHelper.showToast(appContext, UserAppHelper.getApplication().getString(R.string.net_error), false);
            return;
        } else if (TextUtils.equals(finalizerThreadName, thread.getName())
                && (e instanceof TimeoutException
                || e instanceof Error
                || (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains(timeoutMessage)))) {
            // Finalizer watchdog timeout: only reported, not passed on
            Log.e("COM-AppExceptionHandler", "finalizer recovery timeout, ex.class: " + e.getClass().getName());
            ApmReporter.postCatchedException(e);
            return;
        } else if (e instanceof OutOfMemoryError) {
            Log.e("COM-AppExceptionHandler", "happen OutOfMemoryError : " + e.getClass().getName());
            reportOutOfMemory();
        }
        showErrorHint(e);
        // When a previous handler exists, it takes over and nothing here kills the process.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        } else {
            ApmReporter.postCatchedException(e);
            UserAppHelper.reportError(outputMsg);
            // The 3-second pause runs before the process is killed; an interrupt only restores the
            // interrupt flag.
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
            }
            OnlineConfig.onKillProcess(UserAppHelper.getApplication());
            UserAppHelper.logInfo("killing self 1");
            // `killProcess` on our own pid ends the process, so the lines after it run only if
            // that call returns.
            android.os.Process.killProcess(android.os.Process.myPid());
            UserAppHelper.logInfo("killing self 2");
            System.exit(0);
            UserAppHelper.logInfo("killing self 3");
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Any throwable raised while handling is printed and swallowed, so it never escapes the
        // uncaught handler.
        try {
            handleException(thread, e);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }
}
