/*
 * isValid walks the keys of a JSONObject and stops at the first bad one, logging it and returning
 * false. Nested JSONObject values are rejected, while a JSONArray passes without its items being
 * checked.
 */
package app.util;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks statistics properties: names of 1..100 characters, values of plain types (string,
 * number, boolean, date, array or null).
 */
public class Validator {

    public static boolean isValid(JSONObject properties) {
        Iterator<String> keys = properties.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.isEmpty() || key.length() > 100) {
                    Logger2.warn("NDStatistic.Validator", "invalid property name: " + key);
                    return false;
                }
                Object value = properties.get(key);
                if (!(value instanceof String || value instanceof Number || value instanceof Boolean
                        || value instanceof Date || value instanceof JSONArray || value == JSONObject.NULL)) {
                    Logger2.warn("NDStatistic.Validator", "invalid value of " + key + ": " + value);
                    return false;
                }
            }
        } catch (JSONException e) {
            // A JSONException while reading a value also counts as invalid, without a log line.
            return false;
        }
        return true;
    }
}
