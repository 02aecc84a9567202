/*
 * Runs the full launch under a German locale so that the GDPR consent pages come first. It then
 * checks that the age panel follows, that the over-13 answer is stored as "1", and that the game
 * screen opens. The shows helper is used for each screen because the launch passes through several
 * activities.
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

@RunWith(RobolectricTestRunner.class)
public class AgeGateTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Before
    public void config() {
        Map<String, String> config = new HashMap<>();
        config.put("age_control", "2");
        BackendServer.state.put("remote_config", config);
    }

    private static void fadeOut() {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Each poll first calls AppDriver.follow(Activity.class, 1) and then reads the screen texts.
     * The 60000 ms limit covers the whole wait.
     */
    private static boolean shows(String text) {
        return AppDriver.runUntil(() -> {
            AppDriver.follow(Activity.class, 1);
            return AppDriver.screenTexts().contains(text);
        }, 60000);
    }

    /**
     * The age panel follows the GDPR step of the launch (here in the EEA, where the user first
     * answers the consent pages): with age_control matching the launch's code it shows, the answer
     * is stored and the launch goes on.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void launchShowsTheAgeGateAfterGdprAndStoresTheAnswer() {
        AppDriver.launch();
        assertTrue(shows("Accept all"));
        // Accept all is tapped only after the config has been fetched, so the age step that
        // follows GDPR sees age_control "2".
        assertTrue(AppDriver.runUntil(() -> "2".equals(OnlineConfig.getOnlineConfigParams("age_control")), 30000));
        assertTrue(AppDriver.tap("Accept all"));
        assertTrue("the age panel shows", shows("Select your age"));
        assertTrue(AppDriver.tap("I am 13 or older"));
        fadeOut();
        // The read defaults to "0", so the assertion fails both when nothing was stored and when
        // the under-13 value was.
        assertEquals("1", PrefsStore.getInstance().getString2("IS_AGE_ABOVE_13", "0"));
        assertFalse(AppDriver.screenTexts().contains("Select your age"));
        GameAct game = AppDriver.follow(GameAct.class, 60000);
        assertNotNull("the game opens after the answer", game);
    }
}
