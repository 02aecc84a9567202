/*
 * Sends a retention event at most once per day number, counted as days since first play, and
 * passes online-time levels to LocalStatistic. A flag stored in PrefsStore under a per-day key
 * records that day N was already reported, so later calls for the same day only log.
 */
package com.common.common.statistic;

import android.content.Context;

import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.AppLaunchStats;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;

import java.util.Locale;

public class RetentionReporter {

    /**
     * 上报用户留存
     */
    public static void reportDailyRetention(Context context) {
        // Nothing is sent or stored before LocalStatistic is initialised, so a call made after
        // init can still send that day's event.
        if(LocalStatistic.isInitialized()) {
            int currentLaunch = AppLaunchStats.getInstance().getDaysSinceFirstPlay(context);
            // For day 3 the flag key is dbt_user_3_day_start_key and the event below is
            // day_3_start under user_days; the flag is written as the string "true" only after the
            // event is sent.
            String dayStartKey = String.format(Locale.ENGLISH, "dbt_user_%d_day_start_key", currentLaunch);
            String isStartedStr = PrefsStore.getInstance().getString(context, dayStartKey, String.valueOf(false));
            boolean isStarted = AdTagEncoder.parseBoolean(isStartedStr);
            //第N天留存只会打一次
            if (!isStarted) {
                String dayStartEventName = String.format(Locale.ENGLISH, "day_%d_start", currentLaunch);
                OnlineConfig.onEvent("user_days", dayStartEventName);
                PrefsStore.getInstance().putString(context, dayStartKey, String.valueOf(true));
                logRetentionInfo(String.format(Locale.ENGLISH, "Acme事件统计上报%d日留存", currentLaunch));
            } else {
                logRetentionInfo(String.format(Locale.ENGLISH, "%d日留存已经上报", currentLaunch));
            }
        }else{
            logWarn("旧事件未初始化，暂不上报留存事件");
        }
    }

    public static void reportTimeLevel(int timeLevel){
        logRetentionInfo("上报给服务器时长累计事件：" + timeLevel);
        LocalStatistic.onEvent("af_level_achieved", "time_level_" + timeLevel);
    }

    //----------------------------------- 日志 -----------------------------------
    protected static void logWarn(String msg) {
        LogUtils.warn("COM-COMStatisticHelper", msg);
    }

    protected static void logRetentionInfo(String msg) {
        LogUtils.info("COM-COMStatisticHelper", msg);
    }
}
