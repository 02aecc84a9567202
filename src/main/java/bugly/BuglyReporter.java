package bugly;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.Map;

public final class BuglyReporter {

    /**
     * The body is empty, so calling this has no effect for any arguments.
     */
    public static void reportEvent(BuglyProvider bp, String event, Map<String, String> params) {
    }
}
