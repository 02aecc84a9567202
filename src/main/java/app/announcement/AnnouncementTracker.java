/*
 * Reports announcement analytics events through ReportUtil.logEventWithMapDefault: the
 * request-success and show events carry an empty parameter map, while the close event carries a
 * single "type" entry derived from its close code.
 */
package app.announcement;

import com.common.common.utils.ReportUtil;

import java.util.HashMap;

public class AnnouncementTracker {

    public static void reportRequestSuccess(){
        ReportUtil.logEventWithMapDefault("announcement_request_success", new HashMap<>());

    }

    /**
     * closeType 1 is reported as "stop_service"; every other value, including 0 and negatives, is
     * reported as "common".
     */
    public static void reportClose(int closeType) {
        HashMap<String, Object> params = new HashMap<>();
        if (closeType == 1) {
            params.put("type", "stop_service");
        } else {
            params.put("type", "common");
        }
        // The close event is logged once per call, after the "type" entry has been set.
        ReportUtil.logEventWithMapDefault("announcement_close", params);
    }

    public static void reportShow(){
        ReportUtil.logEventWithMapDefault("announcement_show", new HashMap<>());
    }
}
