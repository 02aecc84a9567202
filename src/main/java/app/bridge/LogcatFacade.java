/*
 * Queries a LogcatProvider from ServiceManager for a ping result and a test-mode check.
 * getPingResult returns false when no provider exists.
 */
package app.bridge;

import app.core.ServiceManager;

import com.common.route.logcat.LogcatManagerCallback;
import com.common.route.logcat.LogcatProvider;

public class LogcatFacade {


    public static boolean getPingResult() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final LogcatProvider provider = serviceManager.getSingleProvider(LogcatProvider.class);
        if (provider != null) {
           return provider.getPingResult();
        }
        return false;
    }

    public static void checkTestMode(LogcatManagerCallback callback) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final LogcatProvider provider = serviceManager.getSingleProvider(LogcatProvider.class);
        // A null callback skips the check entirely, even when a provider exists. Otherwise a
        // missing provider is reported through onCheckFail.
        if (callback != null) {
            if (provider != null) {
                provider.gameCheckTestMode(callback);
            } else {
                callback.onCheckFail();
            }
        }

    }



}
