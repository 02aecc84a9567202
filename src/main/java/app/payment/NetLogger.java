/*
 * Static wrappers that route network and payment log messages to LogUtils, mapping debug, info,
 * warn and error onto its matching methods.
 */
package app.payment;

import com.common.common.utils.LogUtils;

public class NetLogger {

  public static void logDebug(String tag, String msg) {
    LogUtils.debugLog(tag, msg);
  }

  public static void logInfo(String msg) {
    LogUtils.debugMessage(msg);
  }

  public static void logWarn(String tag, String msg) {
    LogUtils.error(tag, msg);
  }

  public static void logError(String msg) {
    LogUtils.devError(msg);
  }
}
