package com.adv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.adv.ortb.video.VideoAct;
import com.ads.adapters.VungleSdkManager;
import com.common.common.helper.AdsManagerHelper;
import com.unity3d.player.UnityPlayer;
import com.vungle.ads.VunglePrivacySettings;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import backend.BackendServer;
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

    private static JSONObject received(String method) throws Exception {
        for (UnityPlayer.Message m : UnityPlayer.received()) {
            if (method.equals(m.method)) {
                return new JSONObject(m.value);
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void interstitialLoadsShowsAndClosesWithEachEventToTheGame() throws Exception {
        assertNotNull(AppDriver.launchToGame(60000));
        assertTrue(AppDriver.runUntil(() -> AdsManagerHelper.getInstance().isInterstitialReady("level_end"), 30000));

        UnityPlayer.clearReceived();
        AdsManagerHelper.getInstance().showInterstitial("level_end");
        assertTrue(AppDriver.runUntil(() -> AppDriver.screenTexts().contains("Maticoo ad inters-main"), 10000));
        assertEquals(1, received("showInterstitialResult").getInt("result"));

        assertTrue(AppDriver.tap("Close"));
        AppDriver.run(300);
        assertNotNull(received("showInterstitialClose"));
    }
}
