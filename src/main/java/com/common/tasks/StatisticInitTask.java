/*
 * Runs the statistics start-up as one launch task: it records the launch, sets up the reporting
 * and SDK layers, then sends the launch events. run first records the launch and calls
 * ReportUtil.init, SdkInitializer.init and ReportUtil.initReport. It then issues app_open in its
 * old string form, the local launch hook and the new parameter map, followed by an APM event, a
 * start-activity timing event, a foreground event for some channels and the device score. The old
 * and new app_open events share the first-of-install and first-of-day flags, which are read once.
 */
package com.common.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.OnlineConfig;
import com.common.common.act.v2.ActManager;
import com.common.common.statistic.ApmReporter;
import com.common.common.statistic.LocalStatistic;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.IntentParser;
import com.common.common.utils.LogUtils;
import com.common.common.utils.ReportUtil;
import com.common.common.utils.LaunchTimeRecorder;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.InitConfigFactory;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.AppLaunchStats;
import com.common.game.GameActHelper;
import com.common.newstatistic.StatisticsAgent;
import com.common.tasker.Task2;

import java.util.HashMap;
import java.util.Map;

import sdkinit.SdkInitializer;

public class StatisticInitTask extends Task2 {
    /**
     * Divisor that turns the millisecond duration in reportStartActPerformance into whole seconds
     * for its cut-off check.
     */
    private final long MILLI_SECOND = 1000L;
    private String TAG = "Launch-StatisticInitTask";
    /**
     * old events
     */
    private String APP_OPEN_OLD_EVENT_KEY = "app";
    private String APP_FOREGROUND_EVENT_KEY = "app_foreground";
    private String START_ACT_PERFORMANCE_EVENT_KEY = "start_act";

    private void reportApmAppOpen() {
        ApmReporter.reportActiveEvent("app_open_apm", null);
    }

    private void reportAppOpenEvent() {
        // Both flags are read once here and handed to the old and the new app_open reports, so the
        // two events always carry the same values.
        boolean life = AppLaunchStats.getInstance().isFirstLaunchOfInstall();
        boolean day = AppLaunchStats.getInstance().isFirstLaunchToday();

        // report old event
        reportOldAppOpenEvent(life, day);
        LocalStatistic.getInstance().onAppLaunch(UserApp.curApp());
        // report new event like app_open
        reportNewAppOpenEvent(life, day);

        // Called only after the old event, the local onAppLaunch and the new app_open event have
        // all been issued.
        StatisticsAgent.getInstance().pause();
    }

    private void reportDeviceLevel() {
        GameActHelper.gameGetDevicePerformanceScore();
    }

    /**
     * google channel
     * app_foreground
     */
    private void reportEnterForeground() {
        String channel = ChannelUtil.getInstance().getChannel();
        // A channel such as google_play passes the contains check; an empty or null channel never
        // reports app_foreground.
        if (!TextUtils.isEmpty(channel) && channel.contains("google")) {
            LogUtils.log(TAG, "google channel add app_foreground event");
            StatisticHelper.reportSimpleEvent(APP_FOREGROUND_EVENT_KEY, 0);
        }
    }

    private void reportNewAppOpenEvent(boolean life, boolean day) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("count", AppLaunchStats.getInstance().getLaunchCount());
        params.put("life_first", life);
        params.put("day_first", day);
        // A remote value parsed as 1 makes isReport true and adds att=true; a value parsed as 0,
        // with 0 passed as the default, leaves att out of the map.
        boolean isReport = AdTagEncoder.parseInt(OnlineConfig.getOnlineConfigParams("report_appopen_to_af"), 0) != 0;
        if (isReport) {
            params.put("att", true);
        }

        Activity topAct = null;
        // The top activity comes from the stack top in stack mode and from the current activity
        // otherwise; either may be null, which leaves topAct null and the event without source
        // fields.
        if (ActManager.getInstance().isStackMode()) {
            if (ActManager.getInstance().getStackTop() != null) {
                topAct = ActManager.getInstance().getStackTop().getAct();
            }
        } else {
            if (ActManager.getInstance().getCurrentAct() != null) {
                topAct = ActManager.getInstance().getCurrentAct().getAct();
            }
        }

        if (topAct != null) {
            Map<String, String> segs = IntentParser.parseParams(topAct.getIntent());
            if (segs != null) {
                String openSource = segs.get("open_source");
                String deeplink = segs.get("open_uri");
                // Only non-empty values are copied, so an intent without open_source or open_uri
                // yields an app_open event with just count, the two flags and possibly att.
                if (!TextUtils.isEmpty(openSource)) {
                    params.put("open_source", openSource);
                }
                if (!TextUtils.isEmpty(deeplink)) {
                    params.put("open_uri", deeplink);
                }
            }
        }
        ReportUtil.reportEventMap("app_open", params, 0);
    }

    private void reportOldAppOpenEvent(boolean life, boolean day) {
        // Suffixes are appended in a fixed order: a first launch of the install that is also the
        // first of the day gives app_open_life_first_day_first, and any later launch gives plain
        // app_open.
        StringBuffer sb = new StringBuffer("app_open");
        if (life) {
            sb.append("_life_first");
        }

        if (day) {
            sb.append("_day_first");
        }
        ReportUtil.reportOldEvent(APP_OPEN_OLD_EVENT_KEY, sb.toString());
    }

    private void reportStartActPerformance() {
        Long duration = LaunchTimeRecorder.getInstance().getDiff("app_open", "start_act");
        // Integer division makes this a cut-off below 10000 ms: 9999 ms gives 9 and is reported,
        // while 10000 ms gives 10 and is dropped; a missing diff is also skipped.
        if (duration != null && duration / MILLI_SECOND < 10) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("count", OnlineConfig.getUserLauncherCount());
            params.put("_duration_ms", duration);
            StatisticHelper.reportEvent(START_ACT_PERFORMANCE_EVENT_KEY, params, 0);
        }
    }

    @Override
    public void run() {
        // The launch is recorded and the report layer is initialized before any of the report
        // calls below.
        AppLaunchStats.getInstance().recordLaunch(UserApp.curApp());
        ReportUtil.init(UserApp.curApp(), InitConfigFactory.forContext(UserApp.curApp()).getConfig());
        SdkInitializer.init(UserApp.curApp());
        ReportUtil.initReport(UserApp.curApp());

        reportAppOpenEvent();
        reportApmAppOpen();
        reportStartActPerformance();

        //增加app_foreground事件
        if (!ActManager.getInstance().isStackMode()) {
            reportEnterForeground();
        }

        //report device_level event
        reportDeviceLevel();
    }
}
