package bugly;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.Map;

public final class BuglyReporter {

    /**
     * Keeps the latest app state event (app_open_apm, app_foreground_apm, ...) with its
     * parameters as an extra of the next crash report.
     */
    public static void reportEvent(BuglyProvider bp, String event, Map<String, String> params) {
        if (bp == null || event == null) {
            return;
        }
        bp.setExceptionExtrasFromGameStatic("active_event", params == null || params.isEmpty() ? event : event + params);
    }
}
