/*
 * Writes login log lines under one tag: plain text in debug builds or when log display is on, and
 * otherwise the EncryptUtils-encoded text between #$# markers.
 */
package account.login;

import com.common.common.UserApp;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.LogUtils;

/**
 * 日志工具类
 *
 */

public class LoginLogger {

    private static final String TAG = "Account_login3.0";

    public static void log(String text) {

        if (!UserApp.isDebugVersion() && !UserApp.isShowLog()) {
            LogUtils.debugMessage(TAG, "#$#" + EncryptUtils.encode(text) + "#$#");
        } else {
            LogUtils.debugMessage(TAG, text);
        }
    }
}
