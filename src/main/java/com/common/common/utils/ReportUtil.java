/*
 * Forwards the app's statistics calls to other helpers. Initialisation goes to StatisticHelper,
 * NDStatisticHelper and ApmReporter. Each event call copies its properties into a HashMap before
 * handing them on, and the class keeps no state of its own.
 */
package com.common.common.utils;

import android.app.Application;
import android.content.Context;

import com.common.common.statistic.ApmReporter;
import com.common.common.statistic.LocalStatistic;
import com.common.common.statistic.NDStatisticHelper;
import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Entry of the statistics for the start-up tasks and the app's other parts: initialisation, and
 * events handed on to {@link StatisticHelper}.
 */
public class ReportUtil {

    public static void init(Application application, ExecutorService networkExecutor) {
        StatisticHelper.initStatistics(application, networkExecutor);
    }

    /**
     * 正式初始化ND统计（全局属性、用户属性），在SDK初始化之后调用
     */
    public static void initReport(Application application) {
        NDStatisticHelper.initSdkFormal(application);
    }

    public static void initBugly(Context context) {
        ApmReporter.initBugly(context);
    }

    /**
     * reportEvent, reportEventMap and logEventWithParams forward in the same way and pass the
     * paths array unchanged; when no paths are listed, the array is empty, not null.
     */
    public static void reportEvent(String eventName, Map<String, ?> properties, int... paths) {
        StatisticHelper.reportEvent(eventName, toHashMap(properties), paths);
    }

    public static void reportEventMap(String eventName, Map<String, ?> properties, int... paths) {
        StatisticHelper.reportEvent(eventName, toHashMap(properties), paths);
    }

    public static void logEventWithMapDefault(String eventName, Map<String, ?> properties) {
        StatisticHelper.reportEvent(eventName, toHashMap(properties));
    }

    public static void logEventWithParams(String eventName, Map<String, ?> properties, int... paths) {
        StatisticHelper.reportEvent(eventName, toHashMap(properties), paths);
    }

    /**
     * 归因事件：发送到 paths 指定的归因平台
     */
    public static void reportUserEvent(String eventName, Map<String, ?> properties, int... paths) {
        // Unlike reportEvent, this goes through reportNewEvent with the flag set to true.
        StatisticHelper.reportNewEvent(eventName, toHashMap(properties), true, paths);
    }

    /**
     * 旧事件（本地计数上报）
     */
    public static void reportOldEvent(String eventId, String label) {
        LocalStatistic.onEvent(eventId, label);
    }

    /**
     * 立即发送缓存的事件，例如退出应用之前
     */
    public static void resumeEventTracking(Application application) {
        NDStatisticHelper.resumeReporting();
    }

    /**
     * A null map stays null. Otherwise the map is shallow-copied, so entries the caller adds or
     * removes afterwards do not change what was handed on.
     */
    private static HashMap<String, Object> toHashMap(Map<String, ?> properties) {
        return properties == null ? null : new HashMap<String, Object>(properties);
    }
}
