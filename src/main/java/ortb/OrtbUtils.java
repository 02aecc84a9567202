/*
 * Text helpers: blank checks, turning an "HH:mm:ss" duration into milliseconds, and splitting a
 * URL into base and query. Bad input gives a sentinel value or null instead of an exception.
 */
package ortb;

import android.text.TextUtils;

import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OrtbUtils {

    /**
     * True for null, empty or all-whitespace text, so "  \t" is blank and " a " is not.
     */
    public static boolean isBlank(CharSequence str) {
        if (str != null) {
            int strLen = str.length();
            if (strLen != 0) {
                for (int i = 0; i < strLen; i ++) {
                    if (!Character.isWhitespace(str.charAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns -1 for null or empty input, 0 when parsing fails, otherwise milliseconds; "00:01:30"
     * gives 90000.
     */
    public static long parseTimeToMillis(String timeStr) {
        long time = 0;
        if (TextUtils.isEmpty(timeStr)) {
            return -1;
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // With UTC the parsed date sits on the epoch day, so getTime is the duration with no zone
        // offset added.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date dateTime = null;
        try {
            dateTime = dateFormat.parse(timeStr);
        } catch (ParseException e) {
            OrtbLogger.log("OrtbUtils", "Unable to convert the videoDuration into seconds: " + e.getMessage());
        }

        if (dateTime != null) {
            time = dateTime.getTime();
        }
        return time;
    }

    public static ortb.OrtbData.UrlParts parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            URL aURL = new URL(url);
            ortb.OrtbData.UrlParts urlParts = new ortb.OrtbData.UrlParts();
            // base part without the query string
            urlParts.baseUrl = aURL.getProtocol() + "://" + aURL.getAuthority() + aURL.getPath();
            urlParts.query = aURL.getQuery();
            return urlParts;
        } catch (Exception e) {
            return null;
        }
    }
}
