/*
 * Checks the banner path from app start to the game's click callback. The ad SDKs initialise
 * during the launch, and the age setting reaches Vungle's privacy settings. After the game's
 * showBanner call, the banner appears in a slot pinned to the top of its parent. A tap on it sends
 * adsClickCallback to the game.
 */
package com.adv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;

import com.ads.adapters.VungleSdkManager;
import com.common.common.helper.AdsManagerHelper;
import com.unity3d.player.UnityPlayer;
import com.vungle.ads.VunglePrivacySettings;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * Ads job (assets/ads_config.json, the backend's ad exchange): the SDKs start from the program's start and, from the game's call, a banner shows at the top and reports its click to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsBannerJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void sdksStartAndTheBannerShowsAtTheTopAndReportsItsClick() throws Exception {
        assertNotNull(AppDriver.launchToGame(60000));
        assertTrue(AppDriver.runUntil(() -> VungleSdkManager.getInstance().isInit(), 30000));
        // COPPA status false is the app's age setting as handed to the Vungle SDK; a missing
        // setting would come back as null and fail the equality.
        assertEquals("age setting passed on", Boolean.FALSE, VunglePrivacySettings.getCOPPAStatus());

        // Clears messages received during the launch, so the click callback found later can only
        // come from this banner.
        UnityPlayer.clearReceived();
        AdsManagerHelper.getInstance().showBanner(2, false, 0);
        String banner = "Vungle banner banner-main";
        assertTrue(AppDriver.runUntil(() -> AppDriver.screenTexts().contains(banner), 30000));
        // The banner is found by its text, and its parent is the slot whose RelativeLayout rules
        // place it on screen.
        View slot = (View) AppDriver.viewWithText(banner).getParent();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slot.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

        assertTrue(AppDriver.tap(banner));
        String click = AppDriver.received("adsClickCallback");
        assertNotNull(click);
        // The click payload is JSON, and the test expects adzType 1 for this banner.
        assertEquals(1, new JSONObject(click).getInt("adzType"));
    }
}
