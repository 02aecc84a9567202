/*
 * Copies a JSON object's entries into another object, replacing Date values with formatted strings
 * both at top level and inside top-level arrays; every other value is copied as is.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDates {

    /**
     * Arrays nested in arrays and objects are put unchanged, so Dates deeper than one array level
     * are not converted.
     */
    public static void copyWithFormattedDates(JSONObject originalJson, JSONObject objToLog) throws JSONException {
        Iterator<String> keys = originalJson.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            Object value = originalJson.get(key);

            if (value instanceof Date) {
                // A fresh formatter per value avoids sharing a SimpleDateFormat, which is not
                // thread-safe; the pattern yields year, month and day digits, a space, then
                // 24-hour time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                objToLog.put(key, dateFormat.format((Date) value));
            } else if (value instanceof JSONArray) {
                // The rebuilt array keeps the original order and length.
                JSONArray onlyClidJsonArray = new JSONArray();
                JSONArray originalArray = (JSONArray) value;
                for (int i = 0; i < originalArray.length(); i++) {
                    Object element = originalArray.get(i);
                    if (element instanceof Date) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                        onlyClidJsonArray.put(dateFormat.format((Date) element));
                    } else {
                        onlyClidJsonArray.put(element);
                    }
                }
                objToLog.put(key, onlyClidJsonArray);
            } else {
                objToLog.put(key, value);
            }
        }
    }
}
