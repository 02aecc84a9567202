/*
 * Acts as the app's central entry point: a lazily created singleton holds the `Application` passed
 * to `init`, and many static helpers read it through `getApplication()`. Most of these helpers
 * only forward to channel, device, preference, dialog and logging utilities. `init` must run
 * first, because it stores the application and registers a Volley request interceptor that
 * forwards every request's start, success and failure to `RequestStatistic`. The instance also
 * tracks launch tasks, whose done flags can be saved in preferences across launches. The exit path
 * clears saved info, sends close events, marks the app as exiting and ends its processes.
 */
package com.common.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.common.net.NetConfig;
import com.common.common.statistic.RequestStatistic;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.AppStateMonitor;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DialogHelper;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.FileUriUtils;
import com.common.common.utils.GlobalParams;
import com.common.common.utils.InstallInfo;
import com.common.common.utils.LogUtils;
import com.common.common.utils.MessageDialogs;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.ReportUtil;
import com.common.common.utils.ThreadUtils;
import com.common.common.utils.UnionIdUtils;
import app.bridge.LogcatFacade;
import app.core.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 添加launcher初始化任务辅助方法
 *
 * @method registerLaunchTask(String name, boolean everyLaunch) 注册初始化任务
 * @method finishLaunchTask(String name, boolean everyLaunch) 完成初始化任务
 * @method allLaunchTasksDone() 是否完成所有初始化任务
 */
public class UserAppHelper {
    /**
     * Volatile so that double-checked locking in `getInstance` never hands out a partly built
     * object.
     */
    private static volatile UserAppHelper instance;
    /**
     * Only ever set to true here; nothing in this class clears it.
     */
    private static boolean sdkInitialized;
    private static boolean jumpFlag;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static UserAppHelper getInstance() {
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    public static void markSdkInitialized() {
        sdkInitialized = true;
    }

    public static boolean isSdkInitialized() {
        return sdkInitialized;
    }

    /**
     * Set before the app sends the user to a store page.
     */
    public static void setJumpFlag(boolean jumping) {
        jumpFlag = jumping;
    }

    @Deprecated
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Each deprecated static below hands its arguments to a single helper call and adds no
        // logic, except supplying `getApplication()` where no context is passed.
        return InstallInfo.getInstance().isPackageInstalled(context, packageName);
    }

    @Deprecated
    public static int computeFileMd5(Context context, File file) {
        // Returns whatever int `getFileVersion` gives for the file; no MD5 is computed in this
        // method.
        return InstallInfo.getInstance().getFileVersion(context, file);
    }

    @Deprecated
    public static long getFirstInstallTime() {
        return InstallInfo.getInstance().getFirstInstallTime(getApplication());
    }

    @Deprecated
    public static Uri getUriForFile(Context context, File file) {
        return FileUriUtils.getUriForFile(context, file);
    }

    @Deprecated
    public static String getFilePath(Context context) {
        return FileUriUtils.getFilePath(context);
    }

    @Deprecated
    public static String getSimOperatorCode() {
        return DevicesUtils.getSimOperatorCode();
    }

    @Deprecated
    public static String generateUuid() {
        return DevicesUtils.generateUuid();
    }

    @Deprecated
    public static String getSerialNumber() {
        return DevicesUtils.getSerialNumber();
    }

    @Deprecated
    public static String getDeviceSignature() {
        return DevicesUtils.getDeviceSignature();
    }

    @Deprecated
    public static boolean isRooted() {
        return DevicesUtils.isRooted();
    }

    @Deprecated
    public static String getOsVersion() {
        return DevicesUtils.getOsVersion();
    }

    @Deprecated
    public static String getUniqueKey() {
        return DevicesUtils.getUniqueKey();
    }

    @Deprecated
    public static String getDeviceModel() {
        return DevicesUtils.getDeviceModel();
    }

    @Deprecated
    public static String getDeviceId(boolean flag) {
        return DevicesUtils.getDeviceId(flag);
    }

    public static String getAppName() {
        // Follows the current `AppFlavor.appType`, so a later `setAppType` changes the result.
        return AppFlavor.appType.name;
    }

    public static String getMacAddress(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    public static boolean isCocosEnabled() {
        return AppFlavor.cocosEnabled;
    }

    public static String getUmengAppKey() {
        return UnionIdUtils.getInstance().getUmengAppKey();
    }

    @Deprecated
    public static String getAppsflyId() {
        return UnionIdUtils.getAppsflyId(getApplication());
    }

    @Deprecated
    public static String getTimeZoneName(Context context) {
        return DevicesUtils.getTimeZoneName(context);
    }

    @Deprecated
    public static String getDeviceNumber(Context context) {
        return DevicesUtils.getDeviceNumber(context);
    }

    public static void setAppType(AppType product) {
        AppFlavor.appType = product;
    }

    @Deprecated
    public static String getAppVerType() {
        return DisplayUtil.getAppVerType(getApplication());
    }

    @Deprecated
    public static String getPlatformId() {
        return DisplayUtil.getPlatformId();
    }

    public static void setCertificationInfo(int val) {
        setPrefInt("DBTCertificationInfo", val);
    }

    public static int getCertificationInfo() {
        // Returns -2 until `setCertificationInfo` has stored a value under this key.
        return getPrefInt("DBTCertificationInfo", -2);
    }

    @Deprecated
    public static int getPrefInt(String key, int defaultVal) {
        return PrefsStore.getInstance().getIntLegacy(getApplication(), key, defaultVal);
    }

    /**
     * Level 1 returns the stored debug int (default 0). Level 2 returns 1 when the ping check
     * passes. Level 3 returns 1 only if the stored int is exactly 1 and the ping passes: stored 1
     * with a failed ping gives 0, and stored 2 gives 0 without pinging. Any other level returns 0.
     */
    public static int getAppDebugStatic(int debugLevel) {
        int result = 0;
        switch (debugLevel) {
            case 1:
                result = getPrefInt("COM-game-debug", 0);
                break;
            case 2:
                result = LogcatFacade.getPingResult() ? 1 : 0;
                break;
            case 3:
                result = 0;
                if (getPrefInt("COM-game-debug", 0) == 1) {
                    result = LogcatFacade.getPingResult() ? 1 : 0;
                    break;
                }
                break;
            default:
                break;
        }
        LogUtils.debug(TAG, "getAppDebugStatic---debugLevel:" + debugLevel + ",result:" + result);
        return result;
    }

    public static void setAppDebugStatic(int debug) {
        LogUtils.debug(TAG, "setAppDebugStatic---debug:" + debug);
        // Writes the same key that levels 1 and 3 of `getAppDebugStatic` read.
        setPrefInt("COM-game-debug", debug);
    }

    @Deprecated
    public static void setPrefInt(String key, int value) {
        PrefsStore.getInstance().putIntLegacy(getApplication(), key, value);
    }

    @Deprecated
    public static boolean isLogEnabled() {
        return LogUtils.isEnabled();
    }

    @Deprecated
    public static void setDisplayEnabled(boolean state) {
        DisplayUtil.setEnabled(state);
    }

    @Deprecated
    public static void setStatisticDebugMode(boolean enabled) {
        StatisticHelper.setDebugMode(enabled);
    }

    @Deprecated
    public static void logInfo(String message) {
        LogUtils.debug(TAG, message);
    }

    @Deprecated
    public static void logInfo(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static AppType getAppType() {
        return AppFlavor.appType;
    }

    public static String getVersionName(Context context) {
        return AppInfoHelper.getInstance().getVersionName(context);
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    public static String getImei() {
        return DevicesUtils.getImei();
    }

    /**
     * The channel text as the manifest gives it, before a channel is picked from it.
     */
    public static String getOriginChannel() {
        return ChannelUtil.getInstance().getMetaChannel();
    }

    public static String getProcessName() {
        return DevicesUtils.getProcessName(getApplication());
    }

    public static String getRegion(Context context) {
        // The `context` argument is not used; the value comes from `ChannelUtil`'s locale.
        return ChannelUtil.getInstance().getLocale();
    }

    /**
     * The OpenGL ES version the device reports, major in the upper 16 bits and minor in the lower.
     */
    public static int getGlVersion() {
        // Dereferences `getApplication()`, so it needs `init` to have run first. A device
        // reporting ES 3.2 returns 0x00030002, which is 196610.
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion;
    }

    /**
     * Every server path is built from NetConfig's base address.
     */
    public static boolean useGeneralUrl() {
        return true;
    }

    public static void logWarning(String message) {
        LogUtils.warn(TAG, message);
    }

    public static void logWarning(String tag, String message) {
        LogUtils.warn(tag, message);
    }

    @Deprecated
    public static void logError(String message) {
        LogUtils.errorLevel(TAG, message);
    }

    @Deprecated
    public static void logError(String tag, String message) {
        LogUtils.errorLevel(tag, message);
    }

    @Deprecated
    public boolean hasFeature(String feature) {
        return DisplayUtil.checkFeatureFlag(getApplication(), feature);
    }

    @Deprecated
    public static boolean getPrefBoolean(String key, boolean defaultVal) {
        return PrefsStore.getInstance().getBooleanLegacy(getApplication(), key, defaultVal);
    }

    @Deprecated
    public static void setPrefBoolean(String key, boolean value) {
        PrefsStore.getInstance().putBooleanLegacy(getApplication(), key, value);
    }

    @Deprecated
    public static String getPrefString(String key, String defaultVal) {
        return PrefsStore.getInstance().getStringLegacy(getApplication(), key, defaultVal);
    }

    @Deprecated
    public static void setPrefString(String key, String value) {
        PrefsStore.getInstance().putStringLegacy(getApplication(), key, value);
    }

    @Deprecated
    public static String readChannelName(Context context) {
        return AppInfoHelper.getInstance().readChannelName(context);
    }

    @Deprecated
    public static String readPackageName(Context context) {
        return DisplayUtil.readPackageName(context);
    }

    @Deprecated
    public static void setMessage(String message) {
        GlobalParams.getInstance().setMessage(message);
    }

    @Deprecated
    public static String getMessage() {
        return GlobalParams.getInstance().getMessage();
    }

    @Deprecated
    public static void showMessageDialog(Context context, String title, String message) {
        MessageDialogs.getInstance().showMessage(context, title, message);
    }

    @Deprecated
    public static Map<String, Object> parseSchemeParams(String str) {
        return GlobalParams.getInstance().parseSchemeParams(str);
    }

    @Deprecated
    public static void parseSchemeIntent(Intent intent) {
        GlobalParams.getInstance().parseSchemeIntent(intent);
    }

    @Deprecated
    public static void showToast(Context context, String message, boolean longToast) {
        DialogHelper.getInstance().showToast(context, message, longToast);
    }

    @Deprecated
    public static void showLongToast(Context context, String message) {
        DialogHelper.getInstance().showToast(context, message, true);
    }

    @Deprecated
    public static void openLink(Context context, String url) {
        DialogHelper.getInstance().openLink(context, url);
    }

    @Deprecated
    public static void removeCache(String reason) {
        DialogHelper.getInstance().removeCache(reason);
    }

    @Deprecated
    public static void reportError(String error) {
        OnlineConfig.reportError(getApplication(), error);
    }

    @Deprecated
    public static String getAppChannel() {
        return ChannelUtil.getInstance().getChannel();
    }

    @Deprecated
    public static String getBaseChannel() {
        return ChannelUtil.getInstance().getBaseChannel();
    }

    @Deprecated
    public static String getChannel() {
        return ChannelUtil.getInstance().getChannel();
    }

    @Deprecated
    public static ExecutorService getExecutor() {
        return ThreadUtils.getInstance(getAppName()).getExecutor();
    }

    @Deprecated
    public static boolean isAppForeground() {
        return AppStateMonitor.getInstance(getApplication()).isForeground();
    }

    @Deprecated
    public static List<Activity> getActivityList() {
        return AppStateMonitor.getInstance(getApplication()).getActivities();
    }

    @Deprecated
    public static Activity getTopActivity() {
        return AppStateMonitor.getInstance(getApplication()).getTopActivity();
    }

    public static boolean isHuaweiAdsEnabled() {
        // A substring test: any channel containing the tested text passes, not just an exact
        // match. Other channels get false without the constant being read.
        if (ChannelUtil.getInstance().getChannel().contains("huawei")) {
            return ConstantReader.getBooleanConstant("HWAds", false);
        } else {
            return false;
        }
    }

    public void saveAppInfo() {
        // Before `init` the application is null, so `isAppExiting` is true and nothing is saved.
        if (UserAppHelper.isAppExiting()) {
            return;
        }
        GlobalParams.getInstance().saveToPrefs(getApplication());
        logInfo("保存应用信息了");
    }

    public void restoreAppInfo() {
        // Only the first call loads. `clearAppInfo` does not reset `restored`, so a later call
        // will not reload either.
        if (restored) {
            return;
        }
        GlobalParams.getInstance().loadFromPrefs(getApplication());
        restored = true;
        logInfo("还原应用信息了");
    }

    public void clearAppInfo() {
        GlobalParams.getInstance().clearPrefs(getApplication());
    }

    /**
     * 获取启动加载状态
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * 设置启动任务加载状态
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void notifyListeners() {
        // A null list is a no-op, and null entries are skipped.
        List<TaskListener> list = listeners;
        if (list != null) {
            for (TaskListener listener : list) {
                if (listener != null) {
                    listener.onCompleted();
                }
            }
        }
    }

    public void init(Application application) {
        // The application must be stored first, because everything after this line can reach
        // `getApplication()`, including `initEncryption`.
        this.application = application;
        LogUtils.init(application);
        ChannelUtil.getInstance().init(this.application);
        ServiceManager.loadProviders();
        initEncryption();
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public boolean isNetworkReachable() {
                // Always reports the network as reachable to Volley.
                return true;
            }

            @Override
            public boolean isRequestOnIntercept(String s) {
                // Returns true only when request statistics are on and the URL's key is in the
                // whitelist. A URL whose key is "remotecfg" and that contains "appUpgrade" returns
                // false even if "remotecfg" is whitelisted. With statistics off, the result is
                // false before any key lookup.
                boolean hasSet;
                if (!RequestStatistic.getInstance().isStatisticEnabled()) {
                    hasSet = false;
                } else {
                    String urlKey = NetConfig.getInstance().getUrlKey(s);
                    List<String> bizIdWhiteList = RequestStatistic.getInstance().getBizIdWhiteList();
                    if ("remotecfg".equals(urlKey)) {
                        LogUtils.debug(TAG, "CONFIG URL = " + s);
                        if (s.contains("appUpgrade")) {
                            return false;
                        }
                    }
                    hasSet = urlKey != null && bizIdWhiteList.contains(urlKey);
                }
                return hasSet;
            }

            @Override
            public void networkOnStart(String s, String s1) {
                String urlKey = NetConfig.getInstance().getUrlKey(s);
                // A missing key becomes "", so `RequestStatistic` never receives null. The other
                // callbacks below do the same.
                if (TextUtils.isEmpty(urlKey)) {
                    urlKey = "";
                }
                RequestStatistic.getInstance().reportStart(s, urlKey, s1);
            }

            @Override
            public void networkOnSuccess(String s, String s1, int i) {
                String urlKey = NetConfig.getInstance().getUrlKey(s);
                if (TextUtils.isEmpty(urlKey)) {
                    urlKey = "";
                }
                RequestStatistic.getInstance().reportSuccess(s, urlKey, s1, i);
            }

            @Override
            public void networkOnFail(String s, String s1, String s2, int i) {
                String urlKey = NetConfig.getInstance().getUrlKey(s);
                if (TextUtils.isEmpty(urlKey)) {
                    urlKey = "";
                }
                RequestStatistic.getInstance().reportDefaultFail(s, urlKey, s1, s2, i);
            }

            @Override
            public void networkOnTimeoutFail(String s, String s1, String s2, int i) {
                String urlKey = NetConfig.getInstance().getUrlKey(s);
                if (TextUtils.isEmpty(urlKey)) {
                    urlKey = "";
                }
                // Passes the third string argument on; the second is not forwarded for timeouts.
                RequestStatistic.getInstance().reportTimeout(s, urlKey, s2, i);
            }

            @Override
            public void networkOnCodeFail(String s, String s1, String s2, String s3, int i) {
                String urlKey = NetConfig.getInstance().getUrlKey(s);
                if (TextUtils.isEmpty(urlKey)) {
                    urlKey = "";
                }
                RequestStatistic.getInstance().reportFailWithStatusCode(s, urlKey, s1, s2, s3, i);
            }
        });
    }

    public static Application getApplication() {
        // Returns null until `init` has stored the application.
        return UserAppHelper.getInstance().application;
    }

    private void initEncryption() {
        // A missing or unparsable online value counts as 1, so encryption is on by default. Only
        // exactly 1 enables it: "0" or "2" leave it off.
        int enableEncrypt = AdTagEncoder.parseIntOrDefault(OnlineConfig.getOnlineConfigParams("enable_apisix_encrypt"), 1);
        boolean determinedset = 1 == enableEncrypt;
        if (determinedset) {
            // Missing constants become empty strings, which are passed on as they are.
            String appId = ConstantReader.getStringConstant("APISIX_APPID", "");
            String token = ConstantReader.getStringConstant("APISIX_KEY", "");
            String pub = ConstantReader.getStringConstant("APISIX_PUBLIC_KEY", "");
            String baseUrl = NetConfig.getInstance().getUrl("apisix");
            VolleySingleton.initEncryptionData(appId, token, pub, baseUrl);
        }
    }

    public boolean isAutoStartEnabled() {
        // Returns `cacheEnabled`, which starts as true.
        return cacheEnabled;
    }


    public boolean isRestored() {
        return restored;
    }

    public void onAppStart(Context context) {
        // `appStarted` is static, so the log appears once per process, while the context is
        // replaced on every call.
        if (!appStarted) {
            UserAppHelper.logInfo("app started...");
            appStarted = true;
        }
        appContext = context;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public static boolean isAppExiting() {
        // Also true before `init`, which lets callers such as `saveAppInfo` skip work when there
        // is no application.
        if (UserAppHelper.getApplication() == null) {
            return true;
        }
        return exiting;
    }

    public void resetExitState() {
        exiting = false;
    }

    public void exitApp() {
        // Runs in a fixed order: clear saved info, send close events, set `exiting` so that a
        // later `saveAppInfo` does nothing, then end processes. If the current process is among
        // those killed, `System.exit` is not reached.
        UserAppHelper.logInfo("app exit..");
        UserAppHelper.getInstance().clearAppInfo();
        OnlineConfig.onEvent("app", "app_close");
        OnlineConfig.onNewEvent("app_close");
        ReportUtil.resumeEventTracking(getApplication());
        exiting = true;
        UserAppHelper.killAppProcesses(getApplication());
        System.exit(0);
    }

    /**
     * 结束本应用包名对应的所有进程
     */
    public static void killAppProcesses(Context context) {
        // A null context does nothing, and any exception is printed and swallowed.
        if (context == null) {
            return;
        }
        try {
            // The "activity" literal is the value of `Context.ACTIVITY_SERVICE`.
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses =
                    ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
            if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
                return;
            }
            List<Integer> pids = new ArrayList<>();
            String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                // Only processes whose name equals the package name exactly are collected; names
                // with a suffix do not match.
                if (info.processName.equals(packageName)) {
                    pids.add(info.pid);
                }
            }
            for (Integer pid : pids) {
                int intValue = pid;
                // Pid 0 is skipped.
                if (intValue != 0) {
                    LogUtils.debug("COM-BaseActivity", "killProcess：" + intValue);
                    android.os.Process.killProcess(intValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordActivity(Activity activity) {
        // Stores the fully qualified class name in a static field; null is ignored.
        if (activity != null) {
            currentActivityName = activity.getClass().getName();
        }
    }

    /**
     * 注册启动初始化任务
     *
     * @param name
     * @param everyLaunch 是否每次启动执行
     */
    public void registerLaunchTask(String name, boolean everyLaunch) {
        // An every-launch task starts as not done on each launch. Other tasks take the done flag
        // saved under "dbt_launcher_task_" + name, so a task finished in an earlier run counts as
        // done now. Registering again overwrites the in-memory state.
        boolean taskDone = false;
        if (!everyLaunch) {
            taskDone = UserAppHelper.getPrefBoolean(SP_KEY_LAUNCHER_TASK_PREFIX + name, false);
        }
        launchTaskStates.put(name, taskDone);
        UserAppHelper.logInfo(TAG, "注册启动任务(任务名称:" + name + ",是否每次启动任务:" + everyLaunch + ",是否完成:" + taskDone + ")");
    }

    /**
     * 完成启动初始化任务
     *
     * @param name
     * @param everyLaunch 是否每次启动执行
     */
    public void finishLaunchTask(String name, boolean everyLaunch) {
        // An already-done task returns at once, without persisting or logging.
        if (launchTaskStates.containsKey(name) && launchTaskStates.get(name)) {
            return;
        }
        // A name that was never registered is added here as done.
        launchTaskStates.put(name, true);
        if (!everyLaunch) {
            // Only tasks that are not every-launch are saved, so those stay done on later
            // launches.
            UserAppHelper.setPrefBoolean(SP_KEY_LAUNCHER_TASK_PREFIX + name, true);
        }
        UserAppHelper.logInfo(TAG, "启动任务通知完成(任务名称:" + name + ",是否每次启动任务:" + everyLaunch + ")");
    }

    /**
     * 检测是否完成所有初始化任务
     *
     * @return boolean
     */
    public boolean allLaunchTasksDone() {
        // With nothing registered, the answer is true.
        if (launchTaskStates.size() == 0) {
            UserAppHelper.logInfo(TAG, "没有注册启动任务");
            return true;
        }
        // Returns false at the first pending or null entry. Map order is unspecified, so which
        // pending task gets logged can vary.
        for (Map.Entry<String, Boolean> entry : launchTaskStates.entrySet()) {
            if (entry.getValue() == null || !entry.getValue()) {
                if (entry.getKey() != null) {
                    UserAppHelper.logInfo(TAG, "启动任务未完成(taskName:" + entry.getKey() + ")");
                }
                return false;
            }
        }
        return true;
    }

    public interface TaskListener {
        /**
         * Called by `notifyListeners` on each non-null listener.
         */
        void onCompleted();
    }

    /**
     * Static so that the first-start log in `onAppStart` appears once per process, across
     * instances.
     */
    protected static boolean appStarted;
    private static final String TAG = "COM-UserAppHelper";
    private static final String SP_KEY_LAUNCHER_TASK_PREFIX = "dbt_launcher_task_";
    /**
     * Holds the class name last passed to `recordActivity`; it starts as "".
     */
    public static String currentActivityName = "";
    /**
     * 应用是否在退出中(true:在,false:不在)
     */
    protected static boolean exiting;
    /**
     * 应用信息是否恢复了(true:恢复了，false:还没)
     */
    protected boolean restored = false;
    /**
     * 应用包名标签
     */
    public static String packageTag;
    /**
    * 缓存关闭开关(true为开启缓存)
    */
    private boolean cacheEnabled = true;

    /**
     * 程式是否就绪
     */
    protected boolean ready;

    /**
     * Set by `init` and returned by `getApplication()`.
     */
    private Application application = null;
    private List<TaskListener> listeners;
    private boolean paused = false;
    /**
     * Replaced on every `onAppStart` call.
     */
    protected Context appContext = null;
    /**
     * Maps each task name to its done flag. Only flags for tasks that are not every-launch are
     * also stored in preferences.
     */
    private Map<String, Boolean> launchTaskStates = new HashMap<>();
}
