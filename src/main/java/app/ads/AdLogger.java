/*
 * Static log helpers: LogD and LogE write info and error lines under the ads tag. LogDByDebug
 * writes debug lines under that tag, and LogDByTimerDebug writes them under a separate timer tag.
 */
package app.ads;

import com.common.common.utils.LogUtils;

/**
 * 广告日志
 */
public class AdLogger {
    private static final String TAG = "COM-ADS";
    private static final String TIMER_TAG = "COM-ADS-TIMER";

    public static void LogD(String msg) {
        LogUtils.info(TAG, msg);
    }

    public static void LogE(String msg) {
        LogUtils.error(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        LogUtils.debug(TAG, msg);
    }

    public static void LogDByTimerDebug(String msg) {
        LogUtils.debug(TIMER_TAG, msg);
    }
}
