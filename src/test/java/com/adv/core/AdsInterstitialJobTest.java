/*
 * Loads, shows and closes an interstitial for the "level_end" placement and checks that the game
 * receives the show result and the close event. The test waits for readiness before it calls
 * showInterstitial.
 */
package com.adv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.common.common.helper.AdsManagerHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * Ads job (assets/ads_config.json, the backend's ad exchange): from the game's call an interstitial loads, shows and closes, each event reaching the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsInterstitialJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void interstitialLoadsShowsAndClosesWithEachEventToTheGame() throws Exception {
        assertNotNull(AppDriver.launchToGame(60000));
        assertTrue(AppDriver.runUntil(() -> AdsManagerHelper.getInstance().isInterstitialReady("level_end"), 30000));

        UnityPlayer.clearReceived();
        AdsManagerHelper.getInstance().showInterstitial("level_end");
        assertTrue(AppDriver.runUntil(() -> AppDriver.screenTexts().contains("Maticoo ad inters-main"), 10000));
        // A result of 1 in showInterstitialResult is what the game gets once the ad's view is on
        // screen.
        assertEquals(1, new JSONObject(AppDriver.received("showInterstitialResult")).getInt("result"));

        assertTrue(AppDriver.tap("Close"));
        // Closing reaches the game through queued work, so the looper is run briefly before
        // checking for showInterstitialClose.
        AppDriver.run(300);
        assertNotNull(AppDriver.received("showInterstitialClose"));
    }
}
