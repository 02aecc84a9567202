/*
 * Counts successful and failed ad requests on a singleton and logs the running total at debug
 * level after each one.
 */
package app.ads;

/**
 * 广告请求成功/失败统计
 */
public class AdReportManager {
    private static volatile AdReportManager instance;
    /**
     * Lives only in memory on the singleton; the count starts at 0 with each process.
     */
    private int successCount;
    private int errorCount;

    public static AdReportManager getInstance() {
        if (instance == null) {
            synchronized (AdReportManager.class) {
                if (instance == null) {
                    instance = new AdReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * synchronized keeps the increment and the logged total consistent across threads. errorInfo
     * must not be null, since its fields are read.
     */
    public synchronized void reportErrorMsg(AdErrorInfo errorInfo) {
        errorCount++;
        AdLogger.LogDByDebug("AdReportManager error " + errorInfo.code + " " + errorInfo.message + " total " + errorCount);
    }

    public synchronized void reportAdSuccess() {
        successCount++;
        AdLogger.LogDByDebug("AdReportManager success total " + successCount);
    }

    /**
     * Plain holder for an error code and message; reportErrorMsg reads it only to build the log
     * line.
     */
    public static class AdErrorInfo {
        public int code;
        public String message;

        public AdErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
