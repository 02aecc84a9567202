/*
 * Reports the tt_register statistics event with one of four type values, at most once per type. A
 * shared-preferences flag keyed by the type remembers what was already sent. Nothing is sent until
 * onInit has run in this process.
 */
package app.diagnostics;

import android.content.Context;

import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.LogUtils;

import java.util.HashMap;

/**
 * The tt_register conversion event: sent once per install and reason (10 and 40 minutes of play,
 * the start on day 2 and day 3), after the attribution SDK was started.
 */
public class TtEventReporter {
    private static final String TAG = "COM-TtEventReporter";
    private static final String PREFS = "tt_event_reporter";
    /**
     * Held only in memory, so onInit must run again after each process start before any report
     * goes out; calls made earlier are dropped, not queued.
     */
    private static boolean initialized;

    public static void onInit(Context context) {
        initialized = true;
    }

    public static void onPlayTenMinutes(Context context) {
        report(context, "play_10_minutes");
    }

    public static void onPlayFortyMinutes(Context context) {
        report(context, "play_40_minutes");
    }

    public static void onDayTwoStart(Context context) {
        report(context, "day_2_start");
    }

    public static void onDayThreeStart(Context context) {
        report(context, "day_3_start");
    }

    private static void report(Context context, String reason) {
        if (!initialized || context == null) {
            LogUtils.debug(TAG, "not initialized, tt_register not sent: " + reason);
            return;
        }
        if (context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(reason, false)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", reason);
        // The flag is written only after the event is reported, and through apply, which stores it
        // asynchronously.
        StatisticHelper.reportEvent("tt_register", params, 1);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(reason, true).apply();
    }
}
