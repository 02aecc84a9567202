/*
 * Tests the forced-update screen driven by the remote config. ForceUpgrade decides whether the
 * screen appears, UpgradeColse is "1" in both tests, and UpgradeAppID names the package the store
 * intent points to. One test walks through the dialog's buttons and the intents they start. The
 * other calls ForceUpdateFacade.checkForceUpdate directly and expects an immediate 0.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.common.force.update.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.bridge.ForceUpdateFacade;
import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @After
    public void end() {
        AppDriver.endProcess();
    }

    /**
     * Replaces the whole remote_config entry, so the map the backend holds has only these three
     * keys.
     */
    private static void config(String forceUpgrade) {
        Map<String, String> config = new HashMap<>();
        config.put("ForceUpgrade", forceUpgrade);
        config.put("UpgradeColse", "1");
        config.put("UpgradeAppID", "com.example.newgame");
        BackendServer.state.put("remote_config", config);
    }

    /** ForceUpgrade "1": the game's first scene shows the update screen; closing it opens the store page and lets the game go on. */
    @Test
    public void forcedUpdateShowsTheUpdateScreen() {
        config("1");
        GameAct game = AppDriver.launchToGame(60000);
        assertNotNull(game);
        // The latest dialog must be a ForceUpdateDialog and be showing. Any other dialog opened
        // later keeps this false.
        assertTrue("the update screen shows", AppDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.screenTexts().contains("Update"));
        // The close view comes from the force-update module's R by age_iv_close. With UpgradeColse
        // "1" it is expected to be visible.
        View close = dialog.findViewById(R.id.age_iv_close);
        assertEquals(View.VISIBLE, close.getVisibility());

        AppDriver.tap("Update");
        // The market URI carries the UpgradeAppID value, here com.example.newgame.
        Intent store = AppDriver.nextStarted();
        assertEquals("market://details?id=com.example.newgame", store.getDataString());
        assertTrue("the update button keeps the screen", dialog.isShowing());

        close.performClick();
        AppDriver.run(100);
        assertTrue(!dialog.isShowing());
        boolean store2 = false;
        // Drains every intent started since then, because the store intent need not be the first
        // one.
        for (Intent next = AppDriver.nextStarted(); next != null; next = AppDriver.nextStarted()) {
            store2 |= "market://details?id=com.example.newgame".equals(next.getDataString());
        }
        assertTrue("closing opens the store page too", store2);
    }

    /** Without ForceUpgrade "1" no screen shows and the check answers at once. */
    @Test
    public void noForcedUpdateLetsTheGameGoOn() {
        config("0");
        GameAct game = AppDriver.launchToGame(60000);
        assertNotNull(game);
        int[] result = {-1};
        // The callback must run before checkForceUpdate returns, since result[0] is read right
        // after. The initial -1 would show that it never ran.
        ForceUpdateFacade.checkForceUpdate(game, r -> result[0] = r);
        assertEquals(0, result[0]);
        AppDriver.run(100);
        // The conditional yields null unless the latest dialog is a ForceUpdateDialog. An
        // unrelated dialog therefore still passes, but a ForceUpdateDialog fails.
        assertNull(ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog ? ShadowDialog.getLatestDialog() : null);
    }
}
