/*
 * Forwards a log-off request and a log-off-success notification to the ThirdLoginOffProvider,
 * which is looked up on each call. Both calls are no-ops when no provider is registered.
 */
package app.bridge;

import app.core.ServiceManager;
import com.common.route.account.ThirdLoginOffProvider;

public class ThirdLoginOffBridge {
    public static void logOff() {
        ThirdLoginOffProvider provider = ServiceManager.getInstance().getSingleProvider(ThirdLoginOffProvider.class);
        if (provider != null) {
            provider.doLogOff();
        }
    }
    public static void notifyLogOffSuccess() {
        ThirdLoginOffProvider provider = ServiceManager.getInstance().getSingleProvider(ThirdLoginOffProvider.class);
        if (provider != null) {
            provider.doLogOffSuccess();
        }
    }
}
