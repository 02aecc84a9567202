/*
 * Front door for the app's statistics: it initialises the reporting back ends, turns app lifecycle
 * changes into events, and routes custom events to destinations chosen by path numbers.
 * reportEvent, reportSimpleEvent and reportJsonEvent all end in reportNewEvent, which filters the
 * event, may notify AdsManagerHelper of game or level entry, then sends it to AppLevelReporter and
 * Firebase only when marked for attribution, and to NDStatisticHelper; shouldReport gates each
 * destination. The foreground and background handlers share a timer named app_background so the
 * foreground event can carry the time spent away.
 */
package com.common.common.statistic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleySingleton;
import com.common.common.UserAppHelper;
import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.LaunchTimeRecorder;
import com.common.common.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import adevent.AdEventFilter;
import app.bridge.GameLevelTracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计SDK
 */
public class StatisticHelper {

    /**
     * Event names that make NDStatisticHelper pause reporting right after they are sent. Built
     * lazily from the dbt_flush_events online parameter the first time a path-1 event goes out,
     * and never reloaded afterwards, even if the parameter was empty at that moment.
     */
    private static ArrayList<String> flushEvents;

    /**
     * 初始化统计SDK
     */
    public static void initStatistics(Context applicationContext, ExecutorService maxNetworkExecutor) {
        logInfo("统计SDK初始化(Application)");
        // LocalStatistic and StatisticsReporter share the app-wide Volley request queue and the
        // executor the caller passes in; they are set up here ahead of the lifecycle methods below
        // that use their instances.
        LocalStatistic.init(applicationContext, VolleySingleton.getInstance(applicationContext).getRequestQueue(), maxNetworkExecutor);
        StatisticsReporter.init(applicationContext, VolleySingleton.getInstance(applicationContext).getRequestQueue(), maxNetworkExecutor);
        boolean adjustReport = ConstantReader.getBooleanConstant("delayReportStatistic", false);
        AppLevelReporter.init(UserAppHelper.getApplication(), adjustReport);
        NDStatisticHelper.preInit(UserAppHelper.getApplication());
        // Online-time events are started here and the attribution event configuration is loaded,
        // so AttributionEventReport holds it when reportNewEvent later forwards path-1 events.
        new OnlineTimeHelper().reportOnlineTimeEvents(applicationContext);
        AttributionEventReport.getInstance().loadConfig();
    }

    /**
     * 初始化游戏Activity统计
     */
    public static void initGameActivity(Activity activity){
        logInfo("统计SDK初始化(GameAct)");
    }

    //----------------------------------- 生命周期统计 -----------------------------------
    public static void onActivityResume(Activity activity) {
        logInfo("统计SDK-onResume");

    }

    public static void onActivityPause(Activity activity) {
        logInfo("统计SDK-onPause");
    }

    /**
     * 统计SDK进入前台
     */
    public static void onAppForeground(Context context) {
        logInfo("统计SDK进入前台");
        // Retention is reported on foreground only when the onAppEnterForegroundReportDayStart
        // constant is true; otherwise only a direct reportRetention call sends it.
        boolean isOpenReportDayStart = ConstantReader.getBooleanConstant("onAppEnterForegroundReportDayStart", false);
        if (isOpenReportDayStart) {
            reportRetention(UserAppHelper.getApplication());
        }
        // Elapsed time since onAppBackground stored the app_background start time. It is null when
        // no start time was recorded for that key, and the event then goes out without
        // background_duration.
        Long duration = LaunchTimeRecorder.getInstance().getElapsed("app_background");
        HashMap<String, Object> properties = new HashMap<>();
        if (duration != null) {
            properties.put("background_duration", duration);
            reportEvent("app_foreground", properties, 0);
        } else {
            reportSimpleEvent("app_foreground", 0);
        }
        reportPageEvent(context, "app", "app_foreground");
        ApmReporter.reportActiveEvent("app_foreground_apm", null);
    }

    /**
     * 统计SDK进入后台
     */
    public static void onAppBackground(Context context) {
        logInfo("统计SDK进入后台");
        // Both back ends are told about backgrounding before the app_background event is built and
        // sent.
        LocalStatistic.getInstance().onAppBackground();
        StatisticsReporter.getInstance().onAppBackground();
        // 记录APP进入后台
        HashMap<String, Object> properties = new HashMap<>();
        //拼接上次打点数据
        String lastEventName = EventFilter.getInstance().getEventName();
        //从上次打点的时候取参数
        HashMap<String, Object> lastEventParams = EventFilter.getInstance().getEventParams();
        // The last event seen by EventFilter is attached as last_event, and its parameters are
        // merged flat into the same map, so a parameter itself named last_event would replace the
        // name.
        if (lastEventName != null) {
            properties.put("last_event", lastEventName);
            if (lastEventParams != null) {
                properties.putAll(lastEventParams);
            }
        }
        reportEvent("app_background", properties, 0);
        reportPageEvent(context, "app", "app_background");
        // The start time is stored after the event is sent, and onAppForeground reads it back as
        // the background duration.
        LaunchTimeRecorder.getInstance().setStartTime("app_background", System.currentTimeMillis());
        ApmReporter.reportActiveEvent("app_background_apm", null);
    }

    //----------------------------------- 留存统计 -----------------------------------

    /**
     * 上报用户留存
     * @param activity activity
     */
    public static void reportRetention(Context activity) {
        logInfo("统计SDK-上报留存");
        // Retention goes to three reporters in turn; RetentionReporter itself keeps the same day
        // from being sent twice.
        RetentionReporter.reportDailyRetention(activity);
        AppLevelReporter.onNextDayStart(activity);
        GameLevelTracker.getInstance().onEventNextDayStart(activity);
    }

    //----------------------------------- 事件统计 -----------------------------------

    /**
     * 上报事件（必须有Map）
     * @param eventName 统计标题
     * @param properties 事件自定义参数
     */
    public static void reportEvent(String eventName, HashMap<String, Object> properties, int... paths) {
        // An att entry is a control flag, not an event parameter: it is converted to a boolean,
        // defaulting to false, and removed from the caller's own map before forwarding. For
        // example {level=5, att=true} is sent as {level=5} with attribution on.
        boolean attribution = false;
        if (properties != null && properties.containsKey("att")) {
            attribution = AdTagEncoder.toBoolean(properties.get("att"), false);
            properties.remove("att");
        }
        reportNewEvent(eventName, properties, attribution, paths);
    }

    /**
     * 上报事件（无Map）
     * @param eventName 统计标题
     */
    public static void reportSimpleEvent(String eventName, int... paths) {
        reportEvent(eventName, new HashMap<>(), paths);
    }

    /**
     * json 字符串上报事件
     *
     * @param eventName 事件名
     * @param properties json 格式的事件参数
     */
    public static void reportJsonEvent(String eventName, String properties, int... paths) {
        // Each top-level JSON key becomes a map entry holding its org.json value as is, so nested
        // objects stay JSONObject or JSONArray. Malformed JSON or a null string throws inside the
        // try and is only printed, so that event is dropped.
        try {
            Gson gson = new Gson();
            HashMap<String, Object> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject(properties);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                Object o = jsonObject.get(next);
                map.put(next, o);
            }
            reportEvent(eventName, map, paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按平台上报事件
     * @param levelName 事件名
     * @param properties 事件参数
     * @param isAttribution 是否归因
     * @param paths 哪个平台上报
     */
    public static void reportNewEvent(String levelName, HashMap<String, Object> properties, boolean isAttribution, int... paths) {
        // A null map is replaced by an empty one through reportSimpleEvent, which re-enters this
        // method via reportEvent with attribution off, so the isAttribution argument is lost on
        // that path.
        if (properties == null) {
            logInfo("统计SDK-新统计参数为空，执行onNewEvent(eventId, platforms)函数");
            reportSimpleEvent(levelName, paths);
            return;
        }

        // EventFilter decides first whether the event goes out at all; a rejected event reaches no
        // destination and triggers none of the side effects below.
        if(!EventFilter.getInstance().report(levelName, properties, paths)) {
            logInfo("统计SDK-新统计：" + levelName + " [SET FILTER]" + ", properties:" + properties.toString());
            return;
        }

        // AdEventFilter can still veto the event after EventFilter has accepted it, and then
        // supplies the name actually reported, which may differ from levelName.
        if(AdEventFilter.isFiltered(levelName, properties)){
            logInfo("统计SDK-新统计：AdShowEvent ：" + levelName + " [SET FILTER]" + ", properties:" + properties.toString());
            return;
        }

        String eventName = AdEventFilter.resolveEventName(levelName, properties);
        if (TextUtils.equals("app_launch", eventName)) {
            logDebug("统计SDK-新统计：" + eventName + ", properties:" + properties.toString() + ". isAttribute:" + isAttribution);
        } else {
            logInfo("统计SDK-新统计：" + eventName + ", properties:" + properties.toString() + ". isAttribute:" + isAttribution);
        }

        // A start event tells AdsManagerHelper which game was entered, read from game_name;
        // game_start and game_continue pass the event name and mode_level. These calls happen
        // whatever paths were given.
        if ("start".equals(eventName)) {
            try {
                // Builds JSON directly from the HashMap. A missing key throws JSONException,
                // which is caught here.
                JSONObject jsonObject = new JSONObject(properties);
                String gameName = jsonObject.getString("game_name");
                LogUtils.info("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterGame---gameName:" + gameName);
                AdsManagerHelper.getInstance().onEnterGame(gameName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("game_start".equals(eventName) || "game_continue".equals(eventName)) {
            try {
                JSONObject jsonObject = new JSONObject(properties);
                String levelName_step = jsonObject.getString("mode_level");
                LogUtils.info("COM-StatisticHelper", "COMEnterGameManagerImp---onEnterLevel---level:" + levelName_step);
                AdsManagerHelper.getInstance().modeLevel(eventName, levelName_step);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Attribution destinations are 3 (AppLevelReporter) and 4 (FirebaseBridge); with
        // attribution off neither receives the event, even when the paths name them.
        if (isAttribution) {
            if (shouldReport(3, paths)) {
                AppLevelReporter.onEventWithParams(eventName, properties);
            }
            if (shouldReport(4, paths)) {
                FirebaseBridge.logEventMap(eventName, properties);
            }
        }

        // Path 1 gets the properties serialised by Gson to a JSON string, then may pause reporting
        // and feeds AttributionEventReport. With paths {3, 4} and attribution off, the event
        // reaches no destination.
        if (shouldReport(1, paths)) {
            String propertiesJSONStr = new Gson().toJson(properties);
            NDStatisticHelper.reportEvent(eventName, propertiesJSONStr);
            if (flushEvents == null) {
                flushEvents = new ArrayList<>();
                // 从线上获取flush事件列表
                String eventsJSONStr = AdTagEncoder.toStringOrDefault(OnlineConfig.getOnlineConfigParams("dbt_flush_events"), "");
                Log.d("COM-StatisticHelper", "在线获取的FLUSH_EVENTS为：" + eventsJSONStr);
                if (!TextUtils.isEmpty(eventsJSONStr)) {
                    // Full-width commas are turned into ASCII ones, so a list such as a，b, c
                    // yields a, b and c after trim; an empty item between two commas is kept as an
                    // empty name.
                    eventsJSONStr = eventsJSONStr.replace("，", ",");
                    // 将线上获取的flush事件列表添加到列表
                    for (String flushEvent : eventsJSONStr.split(",")) {
                        flushEvents.add(flushEvent.trim());
                    }
                }
                Log.d("COM-StatisticHelper", "FLUSH_EVENTS为：" + flushEvents.toString());
            }
            // 列表中的事件立即flush
            if (flushEvents.contains(eventName)) {
                // Listed events make NDStatisticHelper pause reporting right after the event is
                // handed over; membership is an exact, case-sensitive match on the reported name.
                NDStatisticHelper.pauseReporting();
            }
            //附加归因事件上报
            AttributionEventReport.getInstance().onEvent(eventName, properties);
        }
    }

    //----------------------------------- 点击量统计 -----------------------------------

    /**
     * 上报点击事件
     * @param context context
     * @param eventName 事件名称
     * @param value 点击事件额外value
     */
    public static void reportEventCount(Context context, String eventName, int value) {
        // Counts go only to LocalStatistic, bypassing EventFilter, AdEventFilter and the path
        // routing of reportNewEvent.
        logInfo("统计SDK-事件统计：" + eventName + ",n:" + value);
        LocalStatistic.onEvent(eventName, value);
    }

    /**
     * 上报点击事件，带有label
     * @param context context
     * @param eventId 事件id
     * @param label 事件label
     * @param value 点击事件额外value
     */
    public static void reportLabelEventCount(Context context, String eventId, String label, int value) {
        logInfo("统计SDK-事件统计：" + eventId + ",label:" + label + ",n:" + value);
        LocalStatistic.onEvent(eventId, label, value);
    }

    /**
     * 记录简单存本地点击事件
     * @param context 上下文
     * @param eventName 事件名称
     */
    public static void reportEventName(Context context, String eventName) {
        logInfo("统计SDK-事件统计：" + eventName);
        LocalStatistic.onEvent(eventName);
    }

    /**
     * 上报带参数的事件
     * @param context 上下文
     * @param eventName 事件名称
     * @param properties 事件参数
     */
    public static void reportEventParams(Context context, String eventName, HashMap<String, Object> properties) {
        // Sends straight to NDStatisticHelper as Gson JSON, bypassing both filters, the
        // attribution destinations and the pause list; a null map throws at the log line.
        logInfo("统计SDK-事件统计：" + eventName + ",param:" + properties.toString());
        NDStatisticHelper.reportEvent(eventName, new Gson().toJson(properties));
    }


    //----------------------------------- 自定义时长统计 -----------------------------------
    /**
     * 上报定时器事件，带有label
     * @param context context
     * @param eventId 事件id
     * @param label 事件label
     * @param value 点击事件额外value
     * @param time 定时器时间，单位是ms
     */
    public static void reportDuration(Context context, String eventId, String label, int value, int time) {
        logInfo("统计SDK-时长统计：" + eventId + ",label:" + label +",ms:" +time);
        // Durations go only to LocalStatistic; reportTiming below uses the overload without label
        // and value.
        LocalStatistic.onEventDuration(eventId, label, value, time);
    }

    /**
     * 仅上报定时器事件
     * @param context context
     * @param eventId 事件id
     * @param time 定时器时间，单位是ms
     */
    public static void reportTiming(Context context, String eventId, int time) {
        logInfo("统计SDK-时长统计：" + eventId + ",ms:" +time);
        LocalStatistic.onEventDuration(eventId, time);
    }

    //----------------------------------- 顺序事件统计 -----------------------------------

    /**
     * 上报顺序事件
     * @param eventType 事件类型
     * @param eventName 事件名称
     */
    public static void reportSequenceEvent(String eventType, String eventName) {
        logInfo("统计SDK-顺序事件：" + eventType + ",label:" + eventName);
        // Sequence events are the only events this class routes to StatisticsReporter, the second
        // back end set up in initStatistics.
        StatisticsReporter.onEvent(eventType, eventName);
    }
    //----------------------------------- 页面统计 -----------------------------------

    /**
     * 退出页面
     * @param activity activityName 页面名称
     */
    public static void reportPageEnd(String activity) {
        logInfo("统计SDK-页面结束");
    }

    /**
     * 进入页面
     */
    public static void reportPageStart(String activity) {
        logInfo("统计SDK-页面开始");
    }

    /**
     * 上报页面统计
     * @param context context
     * @param pageName 页面名称
     * @param label 事件label
     */
    public static void reportPageEvent(Context context, String pageName, String label) {
        logInfo("统计SDK-事件统计：" + pageName + ",label:" + label);
        // Page events are LocalStatistic events keyed by the page name with the given label; the
        // lifecycle handlers above use page app with labels app_foreground and app_background.
        LocalStatistic.onEvent(pageName, label);
    }

    /**
     * 上报购买道具
     *
     * @param name      道具名称
     * @param number    购买的数量
     * @param itemValue 价格
     */
    public static void reportItemPurchase(String name, int number, double itemValue) {
        logInfo("统计SDK-购买道具：" + name + ", number:" + number + ", price" + itemValue);
    }

    /**
     * 游戏等级/卡关等级上报
     */
    public static void reportGameLevelStart(String levelName) {
        logInfo("统计SDK-游戏等级开始");

    }

    /**
     * 游戏等级/卡关等级上报
     */
    public static void reportGameLevelComplete(String levelName) {
        logInfo("统计SDK-游戏等级完成");
    }

    /**
     * 游戏等级/卡关等级上报
     */
    public static void reportGameLevelFail(String levelName) {
        logInfo("统计SDK-游戏等级失败");
    }

    //----------------------------------- 使用时长统计 -----------------------------------


    /**
     * 上报app使用时长等级
     */
    public static void reportAppUseLevel(int level) {
        logInfo("统计SDK-App使用时长等级:" + level);

        // One online-time level fans out to four receivers: LocalStatistic via RetentionReporter,
        // AppLevelReporter, GameLevelTracker and an app_run_level event. Level 2 gives
        // af_level_achieved with label time_level_2 and app_run_level with level=2.
        RetentionReporter.reportTimeLevel(level);
        AppLevelReporter.onOnlineTimeLevel(level);
        GameLevelTracker.getInstance().onEventOnLineTimeNum(level);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("level", level);
        // Sent as attribution only to paths 1 and 4. Path 3 is skipped here, since
        // AppLevelReporter.onOnlineTimeLevel above already received the level.
        reportNewEvent("app_run_level", properties, true, 1, 4);
    }

    public static void reportAppUsage(Long duration, int level) {
        logInfo("统计SDK-获取App使用时长：" + duration);
        // The duration is only passed on to AppLevelReporter with its level; no event goes through
        // reportNewEvent here.
        AppLevelReporter.onOnlineTime(duration, level);
    }

    public static void setDebugMode(boolean debugMode) {
        logInfo("设置Debug模式:" + debugMode);
    }

    public static void reportPurchase(Float amount, String product, String productId, String currency) {
        logInfo("统计SDK-上报购买信息：" + amount + ",contentType:" + product + ",contentId:" + productId + ",currency:" + currency);
    }

    //----------------------------------- log -----------------------------------
    protected static void logInfo(String msg) {
        LogUtils.info("COM-StatisticHelper", msg);
    }

    protected static void logDebug(String msg) {
        LogUtils.debug("COM-StatisticHelper", msg);
    }

    /**
     * 平台编号：1 ND统计，3 归因平台，4 Firebase；paths 为空或只有 0 时上报所有平台
     */
    public static boolean shouldReport(int value, int... array) {
        // Paths act as a whitelist of destination numbers. Null, empty or the single value 0 allow
        // every destination; {1, 4} allows 1 and 4 only, so shouldReport(3, 1, 4) is false, and
        // {0, 1} allows only 1.
        if (array == null || array.length == 0 || (array.length == 1 && array[0] == 0)) {
            return true;
        }
        for (int inArray : array) {
            if (value == inArray) {
                return true;
            }
        }
        return false;
    }

}
