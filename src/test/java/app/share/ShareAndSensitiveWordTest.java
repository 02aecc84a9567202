/*
 * Covers two game-facing features, sharing and sensitive-word checks, each starting from a
 * launched game and ending the process after each test. Sharing is checked through the intent the
 * app starts; word checks go through the backend's configured word list.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.bridge.SensitiveWordFacade;
import app.bridge.ShareFacade;
import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSensitiveWordTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @After
    public void end() {
        AppDriver.endProcess();
    }

    @Test
    public void shareFromTheGameSendsTheShareIntent() {
        assertNotNull(AppDriver.launchToGame(60000));
        // Shares with an empty array of extra strings.
        ShareFacade.shareApp(1, "Tile Match", "Come and play", "https://example.org/game", new String[0]);
        // The app starts a chooser that wraps the actual send intent.
        Intent chooser = AppDriver.nextStarted();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Tile Match", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the message and the link joined by a newline.
        assertEquals("Come and play\nhttps://example.org/game", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textIsCheckedAgainstTheBackendWords() throws Exception {
        // The word list is put in backend state before launch, so the app sees it from its first
        // check.
        BackendServer.state.put("sensitiveWords", Arrays.asList("cheat", "spam"));
        assertNotNull(AppDriver.launchToGame(60000));
        final String[] flagged = new String[1];
        final String[] clean = new String[1];
        // "CHEAT" is flagged and reported as "cheat", so matching ignores case.
        SensitiveWordFacade.checkThirdSensitiveInfo(1, "free CHEAT codes", "nickname", result -> flagged[0] = result);
        SensitiveWordFacade.checkThirdSensitiveInfo(1, "tile master", "nickname", result -> clean[0] = result);
        // Both checks run at once; the wait ends only when both callbacks have answered.
        assertTrue(AppDriver.runUntil(() -> flagged[0] != null && clean[0] != null, 20000));
        JSONObject hit = new JSONObject(flagged[0]).getJSONObject("data");
        assertTrue(hit.getBoolean("levelFlag"));
        assertEquals("cheat", hit.getJSONArray("words").getString(0));
        assertTrue(!new JSONObject(clean[0]).getJSONObject("data").getBoolean("levelFlag"));
    }
}
