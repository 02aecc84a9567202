/*
 * Calls ten static query bridges the game uses and prints each answer next to the class of the
 * provider that ServiceManager holds for the matching route. The route class is chosen by each
 * call here, not taken from the bridge. The provider is looked up after the bridge has answered,
 * so the printout shows what is registered for that route.
 */
package match.objects.tiles.matching.puzzle.jobs;

import com.common.route.age.AgeProvider;
import com.common.route.banhao.BanhaoProvider;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.gaid.GaidProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.miit.MiitProvider;
import com.common.route.notification.NotificationProvider;
import com.common.route.qrcode.QRCodeProvider;
import com.common.route.upgrade.ForeignUpgradeProvider;

import app.bridge.AgeGate;
import app.bridge.AppInfoSource;
import app.bridge.BanhaoFacade;
import app.bridge.DeviceInfoBridge;
import app.bridge.LogcatFacade;
import app.bridge.MiitBridge;
import app.bridge.NotificationFacade;
import app.bridge.QrCodeFacade;
import app.bridge.SdkInitializer;
import app.bridge.UpdateChecker;
import app.core.ServiceManager;
import provider.PlatformBase;

/**
 * The word "bridges": the game asks the app's query bridges, as it does through its native calls,
 * and each answer is printed with the provider the bridge reached.
 */
public class BridgesJob implements Runnable {

    /**
     * route is the provider type to look up. A null from getSingleProvider prints as "no provider"
     * instead of being dereferenced. For example, print("X", true, AgeProvider.class) with nothing
     * registered prints "   X = true   <- no provider".
     */
    private static void print(String call, Object answer, Class<? extends PlatformBase> route) {
        Object provider = ServiceManager.getInstance().getSingleProvider(route);
        System.out.println("   " + call + " = " + answer + "   <- "
                + (provider == null ? "no provider" : provider.getClass().getName()));
    }

    @Override
    public void run() {
        print("AgeGate.isAgeAllowed()", AgeGate.isAgeAllowed(), AgeProvider.class);
        print("AppInfoSource.fetchGaid()", AppInfoSource.fetchGaid(), GaidProvider.class);
        // String answers are wrapped in quotes so that an empty string shows as "" rather than as
        // nothing after the equals sign. The banhao query is given null as its argument.
        print("BanhaoFacade.getBanhaoInGame()", "\"" + BanhaoFacade.getBanhaoInGame(null) + "\"", BanhaoProvider.class);
        print("DeviceInfoBridge.getOsCountryCode()", DeviceInfoBridge.getOsCountryCode(), DeviceInfoProvider.class);
        print("LogcatFacade.getPingResult()", LogcatFacade.getPingResult(), LogcatProvider.class);
        print("MiitBridge.getOaid()", MiitBridge.getOaid(), MiitProvider.class);
        print("NotificationFacade.isNotifyOpen()", NotificationFacade.isNotifyOpen(), NotificationProvider.class);
        print("QrCodeFacade.getQrCodePath(\"code\", 100, 100)", "\"" + QrCodeFacade.getQrCodePath("code", 100, 100) + "\"", QRCodeProvider.class);
        print("SdkInitializer.isShowFeedback2()", SdkInitializer.isShowFeedback2(), FeedBackProvider.class);
        print("UpdateChecker.hasUpdateEntrance()", UpdateChecker.hasUpdateEntrance(), ForeignUpgradeProvider.class);
    }
}
