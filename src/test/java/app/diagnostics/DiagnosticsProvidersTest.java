/*
 * Launches the app and waits for each diagnostics integration to show its effect: an AppsFlyer
 * session, a Firebase user property named channel, and a cached GAID. It then checks the providers
 * held by ServiceManager. Each wait has its own message and a 30000 ms limit, so a failure names
 * the integration that did not start.
 */
package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.common.route.deviceinfo.DeviceInfoProvider;
import com.common.route.logcat.LogcatProvider;
import com.common.route.statistic.bugly.BuglyProvider;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ServiceManager;
import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsProvidersTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void theStartRegistersAndStartsTheDiagnosticsProviders() {
        AppDriver.launch();
        assertTrue("AppsFlyer session", AppDriver.runUntil(() -> AppsFlyerLib.getInstance().isSessionStarted(), 30000));
        assertTrue("Firebase user properties", AppDriver.runUntil(() -> FirebaseAnalytics.userProperties.containsKey("channel"), 30000));
        assertTrue("GAID fetched", AppDriver.runUntil(() -> GaidProviderImpl.loadCachedId("gaid") != null, 30000));
        // The UID AppsFlyer reports must equal the uid saved in the appsflyer_standin shared
        // preferences, opened with mode 0, which is MODE_PRIVATE.
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(AppDriver.app()),
                AppDriver.app().getSharedPreferences("appsflyer_standin", 0).getString("uid", null));
        assertNotNull(ServiceManager.getInstance().getSingleProvider(DeviceInfoProvider.class));
        assertNotNull(ServiceManager.getInstance().getSingleProvider(LogcatProvider.class));
        // Exactly one BuglyProvider is expected, so a second registration of that route fails
        // here.
        assertEquals(1, ServiceManager.getInstance().getProviders(BuglyProvider.class).size());
    }
}
