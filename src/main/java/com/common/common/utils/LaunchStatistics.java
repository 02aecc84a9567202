/*
 * Reports a single cold-launch event per process, carrying the time elapsed since the start mark
 * stored under eventName, and lets callers reset that mark. Both methods share the eventName key.
 */
package com.common.common.utils;

import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;

public class LaunchStatistics {


    private static boolean launchReported = false;
    public static String eventName = "app_launch";

    public static void reportColdLaunch() {
        if (launchReported) {
            return;
        }
        // The flag is set before the lookup, so a missing start time still uses up the one report.
        launchReported = true;
        Long ms = LaunchTimeRecorder.getInstance().getElapsed(eventName);
        if (ms == null) {
            return;
        }
        HashMap<String, Object> props = new HashMap<>();
        props.put("type", "cold_launch");
        props.put("_duration_ms", ms);
        StatisticHelper.reportEvent(eventName, props, 1);
    }

    public static void clearLaunchTime() {
        LaunchTimeRecorder.getInstance().setStartTimeNow(eventName);
    }
}
