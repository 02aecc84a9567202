/*
 * Bridges the LogcatProvider interface to LogcatUtil, built for the current context from
 * AppStateMonitor, for the test-mode check and ping result. The show, hide and initPing calls only
 * log. Every public method logs its name under the "COM-LogcatProvider" tag.
 */
package app.diagnostics;

import com.common.common.UserApp;
import com.common.common.utils.AppStateMonitor;
import com.common.common.utils.LogUtils;
import com.common.common.utils.logcat.LogcatUtil;
import com.common.route.logcat.LogcatManagerCallback;
import com.common.route.logcat.LogcatProvider;

public class LogcatProviderImpl implements LogcatProvider {
    private void logMessage(String message) {
        LogUtils.debug("COM-LogcatProvider", message);
    }

    @Override
    public void gameCheckTestMode(LogcatManagerCallback logcatManagerCallback) {
        logMessage("gameCheckTestMode");
        // The LogcatUtil instance is obtained for the context that is current at call time, not
        // one stored in this class.
        LogcatUtil.getInstance(AppStateMonitor.getInstance(UserApp.curApp())
                .getCurrentContext()).gameCheckTestMode(logcatManagerCallback);
    }

    @Override
    public boolean getPingResult() {
        logMessage("getPingResult");
        boolean result = LogcatUtil.getInstance(AppStateMonitor.getInstance(UserApp.curApp()).getCurrentContext())
                .getPingResult();
        // Logs the boolean returned by LogcatUtil before passing it back unchanged.
        logMessage("getPingResult---result:" + result);
        return result;
    }

    @Override
    public void hideLogcatView() {
        logMessage("hideLogcatView");
    }

    @Override
    public void initPing() {
        logMessage("initPing");
    }

    @Override
    public void showLogcatView() {
        logMessage("showLogcatView");
    }
}
