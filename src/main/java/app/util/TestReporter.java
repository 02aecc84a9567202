/*
 * Adds the type to params under testType, modifying the caller's object, then tracks it as a
 * testEvent.
 */
package app.util;

import com.common.newstatistic.StatisticsAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class TestReporter {

    public static void reportTestEvent(String type, JSONObject params) {
        try {
            params.put("testType", type);
            StatisticsAgent.getInstance().trackEvent("testEvent", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
