/*
 * Converts loosely typed values to int, giving a default or zero for null, empty or "null" input,
 * and reverses strings.
 */
package app.util;

public class ParseUtils {

    /**
     * Any exception from parsing, such as NumberFormatException for "12a", yields defaultValue,
     * while "12" gives 12; unlike parseInt, empty and "null" give the default instead of 0.
     */
    public static int parseIntOrDefault(Object obj, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        try {
            if ("".equals(obj)) {
                return defaultValue;
            }
            if ("null".equals(obj)) {
                return defaultValue;
            }
            return parseInt(obj);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(Object obj) {
        return IntParser.parseInt(obj);
    }

    public static class IntParser {
        public static int parseInt(Object obj) {
            if (obj == null) {
                return 0;
            }
            if ("".equals(obj)) {
                return 0;
            }
            if ("null".equals(obj)) {
                return 0;
            }
            if (obj instanceof String) {
                return Integer.parseInt((String) obj);
            }
            // Non-integer numbers are truncated by intValue, so 3.9 gives 3, and a Long beyond int
            // range wraps.
            if (obj instanceof Number) {
                return ((Number) obj).intValue();
            }
            return Integer.parseInt(obj.toString());
        }
    }


    /**
     * Returns the given string with its characters in reverse order.
     */
    public static String reverseString(String originString) {
        StringBuilder reverseOriginString = new StringBuilder();
        reverseOriginString.append(originString).reverse();
        // This debug line is written only when Logger2 is enabled.
        Logger2.debug("NDStatistic.Info", "reverseOriginString: " + originString + " output: " + reverseOriginString);
        return reverseOriginString.toString();
    }
}
