/*
 * Runs one launch under the class-level German locale and walks the launcher consent pages by
 * their button texts. It then reads the saved choice straight from GdprProvider and GDPRHelper.
 * The backend starts once for the class.
 */
package gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.common.common.UserApp;
import com.google.ads.consent.GDPRHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class GdprLaunchTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    /**
     * Polls for a text anywhere on screen for up to 60 seconds, opening each activity the app
     * starts along the way; false on timeout.
     */
    private static boolean shows(String text) {
        return AppDriver.runUntil(() -> {
            AppDriver.follow(Activity.class, 1);
            return AppDriver.screenTexts().contains(text);
        }, 60000);
    }

    /** In the EEA the launch shows page 1, page 2 and the vendor page; the choice is saved and the game opens. */
    @Test
    public void eeaLaunchAsksForConsentSavesItAndGoesOn() {
        AppDriver.launch();
        assertTrue("page 1", shows("Manage options"));
        assertTrue(AppDriver.tap("Manage options"));
        assertTrue("page 2", shows("Our partners"));
        assertTrue(AppDriver.tap("Our partners"));
        assertTrue("vendor page", shows("Manage your choices"));
        assertTrue("the partners from GDPR.json", AppDriver.screenTexts().contains("AppLovin"));
        // Turning personalised ads off before saving gives code 13 below, the same code the in-app
        // test reaches.
        assertTrue(AppDriver.tap("Personalised ads"));
        assertTrue(AppDriver.tap("Save"));

        GameAct game = AppDriver.follow(GameAct.class, 60000);
        assertNotNull("the launch goes on", game);
        // The state is read for the current application, not for the game activity.
        assertEquals("collection allowed, personalised ads refused", 13, GdprProvider.getInstance().getStateCode(UserApp.curApp()));
        // Once the choice is saved the flag reads false, so the launcher dialogs are not offered
        // again.
        assertFalse("the launcher dialogs are not shown again", GDPRHelper.getInstance().getCanLauncherActShowFlag(UserApp.curApp()));
    }
}
