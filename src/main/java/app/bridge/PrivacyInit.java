/*
 * Initializes the OneSignalProvider SDK only when a FirebaseProvider is registered and the online
 * config flag does not disable it.
 */
package app.bridge;

import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.route.onesignal.OneSignalProvider;
import com.common.route.statistic.firebase.FirebaseProvider;
import app.core.ServiceManager;

public class PrivacyInit {
    public static void initPush() {
        // The default passed is 0, so only a parsed value of exactly 1 sets the flag and skips
        // initialization.
        boolean fcm = AdTagEncoder.parseIntOrDefault(OnlineConfig.getOnlineConfigParams("disable_fcm"), 0) == 1;
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null && !fcm) {
            OneSignalProvider provider = ServiceManager.getInstance().getSingleProvider(OneSignalProvider.class);
            if (provider != null) {
                provider.initSDK();
            }
        }
    }
}
