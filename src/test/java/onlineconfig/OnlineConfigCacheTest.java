package onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.common.OnlineConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigCacheTest {

    /**
     * The backend is started once and serves the config to every test in the class.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    /** A new process: the app's config engine starts again from what it cached. */
    private static void newProcess() throws Exception {
        // Clearing the static instance makes the next getInstance() build a new manager that
        // starts from the cache, as a fresh process would.
        Field instance = OnlineConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aNewStartServesTheCacheAndTakesAChangedValueFromTheServer() throws Exception {
        OnlineConfigTest.serverConfig("level_cap", "10");
        OnlineConfig.initOnlineConfig(AppDriver.app());
        // isSynced turns true when this start's sync finishes; the wait is capped at 30 s.
        assertTrue(AppDriver.runUntil(() -> OnlineConfigManager.getInstance().isSynced(), 30000));
        assertEquals("10", OnlineConfig.getOnlineConfigParams("level_cap"));

        // next start, unchanged on the server: the request carries the cache code, the server
        // answers "same" and the cached values stay
        newProcess();
        // Before init, the value can only come from the cache.
        assertEquals("10", OnlineConfig.getOnlineConfigParams("level_cap"));
        OnlineConfig.initOnlineConfig(AppDriver.app());
        assertTrue(AppDriver.runUntil(() -> OnlineConfigManager.getInstance().isSynced(), 30000));
        assertEquals("10", OnlineConfig.getOnlineConfigParams("level_cap"));
        assertTrue(OnlineConfigTest.cached().contains("\"level_cap\":\"10\""));
        // The cached JSON holds no resultCache key after the server answers "same".
        assertFalse(OnlineConfigTest.cached().contains("resultCache"));

        // the server changes the value: the next start serves the cached one until its sync ends
        OnlineConfigTest.serverConfig("level_cap", "20");
        newProcess();
        assertEquals("10", OnlineConfig.getOnlineConfigParams("level_cap"));
        OnlineConfig.initOnlineConfig(AppDriver.app());
        assertTrue(AppDriver.runUntil(() -> OnlineConfigManager.getInstance().isSynced(), 30000));
        assertEquals("20", OnlineConfig.getOnlineConfigParams("level_cap"));
        assertTrue(OnlineConfigTest.cached().contains("\"level_cap\":\"20\""));
    }
}
