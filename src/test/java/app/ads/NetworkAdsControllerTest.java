package app.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;
import config.AdPlatConfig;
import config.AdRequest2;
import controller.VideoController;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The offline throttle: on a low-memory device (Robolectric reports no memory size, which counts as
 * low) without a network no ad is requested; the request goes out once the network is back.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdsControllerTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    private static boolean bidRequested() {
        for (BackendServer.Call call : BackendServer.calls()) {
            if (call.path.equals("/ads/bid")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void noAdIsRequestedWithoutNetworkUntilItReturns() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(NetworkAdsController.getInstance().isStopRequestWithNoNet());

        AdPlatConfig vast = new AdPlatConfig();
        vast.platId = 3;
        vast.adIdVals = "vast";
        AdRequest2 config = new AdRequest2(4, "VIDEO");
        config.adPlatDistribConfigs = new ArrayList<>(Collections.singletonList(vast));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoController controller = new VideoController(config, activity, null);

        BackendServer.clearCalls();
        controller.load();
        AppDriver.run(500);
        assertFalse(bidRequested());
        assertFalse(controller.isRequestAds());

        shadowOf(cm).setActiveNetworkInfo(online != null ? online
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(NetworkAdsController.getInstance().isStopRequestWithNoNet());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(AppDriver.runUntil(NetworkAdsControllerTest::bidRequested, 5000));
    }
}
