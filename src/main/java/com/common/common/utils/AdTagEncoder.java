package com.common.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Turns loosely typed values (online config strings, map entries, view tags) into the types the
 * callers need. A null or unparsable value gives the default, which is 0, false or "" when the
 * caller passes none.
 */
public class AdTagEncoder {

    /**
     * Only null gives the default: an empty string comes back as "", and a non-String goes through
     * String.valueOf, so Integer 5 gives "5".
     */
    public static String toStringOrDefault(Object obj, String defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        return String.valueOf(obj);
    }

    public static String toStringValue(Object obj) {
        return toStringOrDefault(obj, "");
    }

    public static String asString(Object obj) {
        return toStringOrDefault(obj, "");
    }

    public static String objectToString(Object obj) {
        return toStringOrDefault(obj, "");
    }

    public static String toStr(Object obj) {
        return toStringOrDefault(obj, "");
    }

    public static String getStringParam(Object obj) {
        return toStringOrDefault(obj, "");
    }

    public static String encode(Object obj) {
        return toStringOrDefault(obj, "");
    }

    public static String encode(Object obj, String defaultValue) {
        return toStringOrDefault(obj, defaultValue);
    }

    public static String formatId(int id) {
        return String.valueOf(id);
    }

    public static String toStringOr(Object obj, String defaultValue) {
        return toStringOrDefault(obj, defaultValue);
    }

    public static String stringOrDefault(Object obj, String defaultValue) {
        return toStringOrDefault(obj, defaultValue);
    }

    public static String optString(Object obj, String defaultValue) {
        return toStringOrDefault(obj, defaultValue);
    }

    /**
     * Declared as Object, but returns what toStringOrDefault returns: a String or the given
     * default.
     */
    public static Object parseString(Object obj, String defaultValue) {
        return toStringOrDefault(obj, defaultValue);
    }

    /**
     * Whole numbers are written without a fraction, others in plain notation, so a price in micros
     * such as 1.5E7 is sent as "15000000".
     */
    public static String numberToString(double value) {
        // String.valueOf gives the shortest decimal text of the double, so 0.1 stays 0.1 rather
        // than its long binary expansion. 1.5E7 becomes unscaled 15 with scale -6, and 2.50
        // becomes 2.5 with scale 1. NaN and the infinities make the constructor throw
        // NumberFormatException.
        BigDecimal decimal = new BigDecimal(String.valueOf(value)).stripTrailingZeros();
        // A scale of zero or less means no fractional digits, so 1.5E7 prints through BigInteger
        // as "15000000"; 2.5 prints as "2.5", without an exponent.
        return decimal.scale() <= 0 ? decimal.toBigInteger().toString() : decimal.toPlainString();
    }

    public static String formatPrice(double value) {
        return numberToString(value);
    }

    /**
     * Numbers are truncated by intValue, so 3.9 gives 3. Text tries Integer.parseInt, then a
     * double parse cast to int: "3.9" gives 3, "1e3" gives 1000, "3000000000" saturates to
     * Integer.MAX_VALUE, and "NaN" casts to 0, not the default.
     */
    public static int toInt(Object obj, int defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        String text = String.valueOf(obj).trim();
        // Blank text such as "  " gives the default directly.
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int parseInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int parseIntOrDefault(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int getIntParam(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int getIntValue(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int optInt(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int parseSwitch(Object obj, int defaultValue) {
        return toInt(obj, defaultValue);
    }

    public static int parseTag(Object tag) {
        return toInt(tag, 0);
    }

    /**
     * There is no blank check here, but blank text fails both parses and still yields the default.
     * The double fallback loses precision above 2^53, and the cast saturates at Long's bounds.
     */
    public static long toLong(Object obj, long defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        String text = String.valueOf(obj).trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long toLong(Object obj) {
        return toLong(obj, 0L);
    }

    public static long parseLong(Object obj, long defaultValue) {
        return toLong(obj, defaultValue);
    }

    public static double toDouble(Object obj, double defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        if (obj == null) {
            return defaultValue;
        }
        try {
            // Double.parseDouble also accepts "NaN", "Infinity" and a trailing d or f, so these
            // give a value, not the default.
            return Double.parseDouble(String.valueOf(obj).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(Object obj) {
        return toDouble(obj, 0d);
    }

    public static double parseDouble(Object obj, double defaultValue) {
        return toDouble(obj, defaultValue);
    }

    public static float toFloat(Object obj, float defaultValue) {
        // Uses the double path, so a value beyond float range, such as "1e40", becomes infinity.
        return (float) toDouble(obj, defaultValue);
    }

    public static float toFloat(Object obj) {
        return toFloat(obj, 0f);
    }

    public static float parseFloat(Object obj, float defaultValue) {
        return toFloat(obj, defaultValue);
    }

    /**
     * Reads the leading number of a dimension text such as "16.0dip" or "12sp".
     */
    public static float parseDimension(String text) {
        if (text == null) {
            return 0f;
        }
        int end = 0;
        // Keeps the leading run of digits, dots and minus signs: "16.0dip" gives 16.0, "dip" keeps
        // "" and gives 0, and "1-2sp" keeps "1-2", which fails to parse and gives 0.
        while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.' || text.charAt(end) == '-')) {
            end++;
        }
        return toFloat(text.substring(0, end), 0f);
    }

    /**
     * Checks Boolean, then Number, then text. A Number is tested by intValue, so 0.5 is false.
     * Text accepts only true or false in any case, plus "1" and "0"; "yes" or "2" gives the
     * default.
     */
    public static boolean toBoolean(Object obj, boolean defaultValue) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue() != 0;
        }
        if (obj == null) {
            return defaultValue;
        }
        String text = String.valueOf(obj).trim();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defaultValue;
    }

    public static boolean toBoolean(Object obj) {
        return toBoolean(obj, false);
    }

    public static boolean parseBoolean(Object obj) {
        return toBoolean(obj, false);
    }

    public static int getLoginTypeIndex(String loginType) {
        return LoginTypeUtils.getLoginTypeIndex(loginType);
    }

    public static String getCurrentTime() {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe. It uses
        // the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static String getLogPrefix() {
        return "[" + getCurrentTime() + "]";
    }
}
