/*
 * Sets up Bugly crash reporting once, and only when a BUGLY_ID constant is configured. Reports are
 * tagged with channel, model and device id. Device details are collected first so the crash
 * callback can attach them. When a crash is handled, the callback raises the exception flag, sends
 * an app_exception event with memory figures, and returns a field map merged with the extras from
 * setExceptionExtrasFromGameStatic, which it then clears. The fields are written during initBugly
 * and read later inside the callback.
 */
package app.diagnostics;

import com.common.common.UserApp;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.common.common.ConstantReader;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DialogHelper;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.InstallInfo;
import com.common.common.utils.LogUtils;
import com.common.common.utils.MemoryUtil;
import com.common.common.utils.ReportUtil;
import com.common.common.net.NetworkUtils;
import com.common.route.statistic.bugly.BuglyProvider;
import com.tencent.bugly.crashreport.CrashReport;

import bugly.BuglyReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bugly
 */
public class BuglyProviderImpl implements BuglyProvider {

    private static final String TAG = "COM-BuglyProvider";

    /**
     * 是否发生过异常
     */
    private boolean exceptionHappened;

    /**
     * 是否初始化bugly
     */
    private boolean initialized;

    /**
     * 标记一些自定义的异常Key
     */
    private ConcurrentHashMap<String, String> exceptionExtras = new ConcurrentHashMap<>();

    /**
     * 发生异常的额外扩展数据
     */
    private String deviceId;
    /**
     * These are filled once by initDeviceInfo and read only in the crash callback; they stay null
     * if the context was null.
     */
    private String sysLanguage;
    private String country;
    private String installVersion;
    private String installTime;
    private String network;

    @Override
    public void initBugly(Context context) {
        // The flag is set only when an id exists, so calls made without an id are not blocked here
        // and show the dialog again.
        if (initialized) {
            LogUtils.logW(TAG, "重复初始化Bugly!");
            return;
        }

        // The empty default means a missing constant falls through to the dialog branch below.
        String buglyId = ConstantReader.getStringConstant("BUGLY_ID", "");

        if (!TextUtils.isEmpty(buglyId)) {
            initialized = true;
            // Device info must load before the strategy is built, because setDeviceID reads
            // deviceId.
            initDeviceInfo(context);
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(ChannelUtil.getInstance().getChannel());
            strategy.setDeviceModel(Build.MODEL);
            strategy.setDeviceID(deviceId);

            boolean loadAllInfo = com.common.common.statistic.EventFilter.getInstance().isBuglyLoadAllInfoReportable();
            //是否上传各种线程的堆栈 不上传有可能anr问题堆栈看不到
            LogUtils.logD("CrashReport", "bugly isLoadAllInfo..>" + loadAllInfo);
            // One flag drives ANR trace capture, main-thread stack recording and the all-thread
            // setting further down.
            strategy.setEnableCatchAnrTrace(loadAllInfo);
            strategy.setEnableRecordAnrMainStack(loadAllInfo);
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

                @Override
                public Map<String, String> onCrashHandleStart(int exceptionType,
                                                              String errorType, String errorMessage, String errorStack) {
                    // This is set on the crash-handling path and is what isHappenException
                    // returns; nothing resets it.
                    exceptionHappened = true;
                    reportAppException(exceptionType, errorType, errorMessage, errorStack);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("sys_language", sysLanguage);
                    map.put("country", country);
                    map.put("install_ver", installVersion);
                    map.put("install_time", installTime);
                    map.put("network", network);
                    map.put("game_name", com.common.common.statistic.EventFilter.getInstance().getGameName());
                    map.put("mode_name", com.common.common.statistic.EventFilter.getInstance().getModeName());
                    map.put("mode_level", String.valueOf(com.common.common.statistic.EventFilter.getInstance().getModeLevel()));
                    // The extras are added after the fixed keys, so an extra named for example
                    // "network" overrides the collected value.
                    map.putAll(exceptionExtras);
                    LogUtils.logD("CrashReport", map.toString());
                    // Clearing ties each extra to one crash report only; later crashes carry only
                    // extras set afterwards.
                    exceptionExtras.clear();
                    return map;
                }

            });
            // Debug mode is passed through from UserApp; the user ID is set after init so
            // reports carry the same deviceId as the strategy.
            CrashReport.initCrashReport(context, buglyId, UserApp.isDebugVersion(), strategy);
            CrashReport.setUserId(deviceId);
            CrashReport.setAllThreadStackEnable(context, loadAllInfo, loadAllInfo);

            LogUtils.logD(TAG, "初始化Bugly,BuglyID：" + buglyId + ", 用户ID：" + deviceId);
        } else {
            // The dialog replaces setup entirely, so initialized stays false.
            DialogHelper.getInstance().showMessage(context, "注意！！！！！未填写BuglyId！！！！", true);
        }
    }

    @Override
    public boolean isHappenException() {
        return exceptionHappened;
    }

    @Override
    public void postCatchedException(Throwable e) {
        CrashReport.postCatchedException(e);
    }

    @Override
    public void reportException(int exceptionType, String errorType, String errorMessage, String errorStack, boolean postException) {
        LogUtils.logD(TAG, "reportException call ");
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String value) {
        long timeMillis = System.currentTimeMillis();
        // The stored value is the formatted timestamp, a colon, then the value. A repeated key
        // replaces the earlier entry, and a null key throws NullPointerException from
        // ConcurrentHashMap.
        exceptionExtras.put(key, formatTime(timeMillis) + ":" + value);
    }

    @Override
    public void reportActiveEvent(String eventId,Map map){
        // This provider itself is handed to the reporter along with the event.
        BuglyReporter.reportEvent(this, eventId, map);
    }

    private String formatTime(long timeMillis) {
        // The zone is fixed to Asia/Shanghai, whatever the device zone is, so extras and install
        // time share one clock.
        return DisplayUtil.formatDate(timeMillis, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("Asia/Shanghai"));
    }

    private void initDeviceInfo(Context context) {
        // With a null context every field stays null, and the crash map then carries null values.
        if (context == null) {
            return;
        }
        deviceId = DevicesUtils.getDeviceIdSafe();
        sysLanguage = DevicesUtils.getLocaleString(context);
        country = DevicesUtils.getDeviceNumber(context);
        installVersion = InstallInfo.getInstance().getInstallVersion(context);
        installTime = formatTime(InstallInfo.getInstance().getFirstInstallTime(context));
        network = NetworkUtils.getNetworkType(context);
    }

    private void reportAppException(int exceptionType, String errorType,
                                    String errorMessage, String errorStack) {
        HashMap<String, Object> stringHashMap = new HashMap<>();
        stringHashMap.put("exception_type", exceptionType);
        stringHashMap.put("device_low_memory", MemoryUtil.isLowMemory(UserApp.curApp()));
        // Integer division by 1024 * 1024 before the cast, so 3221225472 becomes 3072.
        stringHashMap.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(UserApp.curApp()) / (1024 * 1024)));
        stringHashMap.put("device_avail_memory_size", (int) (DevicesUtils.getAvailableMemory(UserApp.curApp()) / (1024 * 1024)));
        ReportUtil.reportEvent("app_exception", stringHashMap);
    }

}
