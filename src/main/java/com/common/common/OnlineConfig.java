/*
 * Static facade over several separate subsystems. Remote parameters are read from
 * OnlineConfigManager, which initOnlineConfig must set up and refresh first. Events go down two
 * separate paths: onEvent and onEventDuration use LocalStatistic, while onNewEvent and reportError
 * use StatisticHelper. The remaining methods delegate to install and launch statistics, ad-request
 * settings, a feedback provider or Android resources, and none of them keep state of their own.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleySingleton;
import com.common.common.statistic.LocalStatistic;
import com.common.common.statistic.NDStatisticHelper;
import com.common.common.statistic.StatisticHelper;
import com.common.common.statistic.StatisticsReporter;
import com.common.common.utils.AppLaunchStats;
import com.common.common.utils.InstallInfo;
import com.common.common.utils.LogUtils;
import com.common.route.feedback.FeedBackProvider;

import java.util.HashMap;

import app.bridge.MiitBridge;
import app.core.ServiceManager;
import onlineconfig.OnlineConfigManager;
import request.AdRequestManager;

/**
 * Online config and statistics facade: the remote parameters come from {@link OnlineConfigManager},
 * events go to {@link StatisticHelper}, and each activity's resume/pause reaches the statistics hooks.
 */
public class OnlineConfig {
    private static final String TAG = "COM-OnlineConfig";

    private static String globeIntent;

    /**
     * Starts the online config: loads the cached params and fetches the remote config.
     */
    public static void initOnlineConfig(Context context) {
        LogUtils.info(TAG, "init online config");
        // refresh is called on the object that init returns, so the manager is built with Volley's
        // shared request queue before any fetch starts.
        OnlineConfigManager.init(context, VolleySingleton.getInstance(context).getRequestQueue()).refresh();
    }

    public void init(Activity act) {
        StatisticHelper.initGameActivity(act);
    }

    public static String getOnlineConfigParams(String key) {
        return OnlineConfigManager.getConfig(key);
    }

    /**
     * A null or empty stored value both count as missing. For example, a missing key with default
     * 3 returns "3", while a null default returns null. Unlike the one-argument overload, an empty
     * value is never handed back.
     */
    public static String getOnlineConfigParams(String key, Object defaultValue) {
        String value = OnlineConfigManager.getConfig(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue == null ? null : String.valueOf(defaultValue);
        }
        return value;
    }

    public static String getValue(String key) {
        return OnlineConfigManager.getConfig(key);
    }

    //----------------------------------- 统计 -----------------------------------

    public static void onResume(Activity act) {
        StatisticHelper.onActivityResume(act);
    }

    public static void onPause(Activity act) {
        StatisticHelper.onActivityPause(act);
    }

    /**
     * Goes to LocalStatistic, not to the StatisticHelper pipeline that onNewEvent uses, so the two
     * kinds of event are counted separately.
     */
    public static void onEvent(String eventId, String label) {
        LocalStatistic.onEvent(eventId, label);
    }

    public static void onEventDuration(String eventId, String label, long ms) {
        LocalStatistic.onEventDuration(eventId, label, ms);
    }

    /**
     * paths is passed on unchanged; with no varargs given, StatisticHelper receives an empty
     * array.
     */
    public static void onNewEvent(String eventName, int... paths) {
        StatisticHelper.reportSimpleEvent(eventName, paths);
    }

    public static void onNewEvent(String eventName, HashMap<String, Object> properties, int... paths) {
        StatisticHelper.reportEvent(eventName, properties, paths);
    }

    /**
     * context is not used. The text is sent as the single "error" property of an "app_error" event
     * with path 1.
     */
    public static void reportError(Context context, String error) {
        LogUtils.info(TAG, "reportError: " + error);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("error", error);
        StatisticHelper.reportEvent("app_error", properties, 1);
    }

    /**
     * The process is about to die: the counters still held in memory are written out.
     */
    public static void onKillProcess(Context context) {
        // getInstance is only reached once LocalStatistic reports that it is initialized, so a
        // process killed before setup skips the background flush. NDStatisticHelper is paused in
        // either case.
        if (LocalStatistic.isInitialized()) {
            LocalStatistic.getInstance().onAppBackground();
            StatisticsReporter.getInstance().onAppBackground();
        }
        NDStatisticHelper.pauseReporting();
    }

    public static void setGlobeIntent(String intentJson) {
        globeIntent = intentJson;
    }

    //----------------------------------- 用户/安装信息 -----------------------------------

    public static String getOAID() {
        return MiitBridge.getOaid();
    }

    public static String getInstallVersion(Context context) {
        return InstallInfo.getInstance().getInstallVersion(context);
    }

    public static boolean isInstallVersion(Context context) {
        return InstallInfo.getInstance().isInstalledVersionCurrent(context);
    }

    public static int getLauncherDays(Context context) {
        return AppLaunchStats.getInstance().getDaysSinceFirstPlay(context);
    }

    public static int getFirstPlayTime(Context context) {
        return AppLaunchStats.getFirstPlayTime(context);
    }

    public static int getUserLauncherCount() {
        return AppLaunchStats.getInstance().getLaunchCount();
    }

    public static String getAdzConfigAppId() {
        return AdRequestManager.getInstance().appId;
    }

    public static boolean isAdsABTest() {
        // The ad A/B test counts as on whenever chanl_TestAB is non-empty; both null and "" mean
        // off.
        return !TextUtils.isEmpty(AdRequestManager.getInstance().chanl_TestAB);
    }

    public static void showFeedback(Context context) {
        FeedBackProvider provider = ServiceManager.getInstance().getSingleProvider(FeedBackProvider.class);
        // When no FeedBackProvider is registered, the call does nothing.
        if (provider != null) {
            provider.showFeedback(context);
        }
    }

    //----------------------------------- 界面 -----------------------------------

    public static boolean isPortrait(Activity act) {
        // A null activity gives false, and so does any orientation other than portrait, including
        // landscape.
        return act != null && act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int getStatusBarHeight(Context context) {
        // The status bar height is looked up by name in the platform's "android" package. An id of
        // 0 means the resource was not found, and the method then returns 0 rather than throwing.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth(Context context) {
        // widthPixels follows the current orientation, so the same device reports a larger value
        // in landscape than in portrait.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
