/*
 * Times launch phases: recordEvent starts a LaunchTimeRecorder timer for a phase name, and
 * postEvent ends and reports it; the fields name the phases.
 */
package com.common.common.utils;

import com.common.common.OnlineConfig;

/**
 * 统计启动耗时
 */
public class LaunchPhase {
    public static String postFirstEvent = "dbt_post_first_event";
    public static String startTotal = "dbt_start_total";
    public static String onlineConfig = "dbt_online_config";
    public static String gameAct = "dbt_gameAct";
    public static String application = "dbt_appliction";

    /**
     * Read once at class initialization; a config value that toInt turns into 0, or the default 0,
     * disables both methods for the process.
     */
    private static boolean enabled = AdTagEncoder.toInt(OnlineConfig.getOnlineConfigParams(
            "enable_dbt_performance"),0) != 0;
    public static void postEvent(String phase) {
        if (enabled) {
            LaunchTimeRecorder.getInstance().endAndReport(phase);
        }
    }

    public static void recordEvent(String phase){
        if (enabled) {
            LaunchTimeRecorder.getInstance().setStartTimeNow(phase);
        }
    }
}
