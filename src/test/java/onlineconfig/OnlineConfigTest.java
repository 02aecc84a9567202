/*
 * Checks, against the local backend that AppDriver starts once for the class, that launching the
 * app fetches the remote config placed in the backend state, serves its values through
 * OnlineConfig and caches them as JSON in the app's preferences.
 */
package onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.common.OnlineConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    /**
     * Replaces the whole "remote_config" entry with a one-key map, so any keys set by an earlier
     * call are gone.
     */
    static void serverConfig(String key, String value) {
        Map<String, Object> config = new HashMap<>();
        config.put(key, value);
        BackendServer.state.put("remote_config", config);
    }

    /**
     * Gives "" when nothing has been cached yet, so a missing cache makes the contains assertion
     * fail rather than throw.
     */
    static String cached() {
        return AppDriver.app().getSharedPreferences("onlineSp2", Context.MODE_PRIVATE).getString("onlineJson2", "");
    }

    @Test
    public void theStartFetchesTheServersConfigServesAndCachesIt() {
        serverConfig("loading_tip", "welcome back");
        AppDriver.launch();
        assertTrue(AppDriver.runUntil(() -> "welcome back".equals(OnlineConfig.getOnlineConfigParams("loading_tip")), 30000));
        assertTrue(cached().contains("\"loading_tip\":\"welcome back\""));
        assertEquals("welcome back", OnlineConfig.getOnlineConfigParams("loading_tip", "none"));
        // A key the server never sent falls back to the default passed in.
        assertEquals("none", OnlineConfig.getOnlineConfigParams("not_sent", "none"));
    }
}
