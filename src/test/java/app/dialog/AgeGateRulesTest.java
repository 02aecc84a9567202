/*
 * Checks AgeGate.showAgeDialog's rules on a bare Activity, with the remote config setting
 * age_control to "2". The gate's callback receives the over-13 answer and whether the panel was
 * shown, captured in answer[0] and answer[1]. The test calls it with a non-matching code, with the
 * matching code and a tapped answer, and then again once that answer is stored.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.common.common.OnlineConfig;
import com.common.common.utils.PrefsStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.bridge.AgeGate;
import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class AgeGateRulesTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    /**
     * Runs before each test, so the backend's remote_config map holds age_control "2" when the app
     * fetches its online config.
     */
    @Before
    public void config() {
        Map<String, String> config = new HashMap<>();
        config.put("age_control", "2");
        BackendServer.state.put("remote_config", config);
    }

    /**
     * Advances the main looper's clock by 500 ms so the panel's fade-out finishes before the
     * answer is checked.
     */
    private static void fadeOut() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The panel shows only for a matching code and while no answer is stored; otherwise the stored answer comes back at once. */
    @Test
    public void answerIsAskedOnceAndOnlyForTheConfiguredCode() {
        AppDriver.launch();
        assertTrue(AppDriver.runUntil(() -> "2".equals(OnlineConfig.getOnlineConfigParams("age_control")), 30000));
        PrefsStore.getInstance().putString2("IS_AGE_ABOVE_13", "0");
        // A plain Activity built by Robolectric hosts the panel, apart from the app's own screens.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Boolean[] answer = new Boolean[2];

        AgeGate.showAgeDialog(activity, "3", (over13, shown) -> { answer[0] = over13; answer[1] = shown; });
        assertEquals(Boolean.TRUE, answer[0]);
        assertEquals("other codes show nothing", Boolean.FALSE, answer[1]);

        // Only answer[0] is reset between rounds. answer[1] is overwritten by each callback, so a
        // stale value can only survive if the callback never runs.
        answer[0] = null;
        AgeGate.showAgeDialog(activity, "2", (over13, shown) -> { answer[0] = over13; answer[1] = shown; });
        // 50 ms of loop time lets the panel appear so that tap can find its button text.
        AppDriver.run(50);
        assertTrue(AppDriver.tap("I am under 13"));
        fadeOut();
        assertEquals(Boolean.FALSE, answer[0]);
        assertEquals(Boolean.TRUE, answer[1]);
        assertFalse(AgeGate.isAgeAllowed());

        answer[0] = null;
        AgeGate.showAgeDialog(activity, "2", (over13, shown) -> { answer[0] = over13; answer[1] = shown; });
        assertEquals("the stored answer", Boolean.FALSE, answer[0]);
        assertEquals("no second panel", Boolean.FALSE, answer[1]);
    }
}
