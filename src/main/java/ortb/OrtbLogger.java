/*
 * Formats messages as "ortb: tag: message" and passes them to AdLogger.
 */
package ortb;

import app.ads.AdLogger;

public class OrtbLogger {
    public static void log(String tag, String message) {
        AdLogger.LogDByDebug("ortb: " + tag + ": " + message);
    }
}
