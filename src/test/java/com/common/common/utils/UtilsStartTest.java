/*
 * End-to-end checks of the utilities during a real launch and a rating round trip. A launch to the
 * game must leave a channel chosen and stored, one launch counted both in memory and in the
 * per-version stored counter, a derived device id saved, and a message dialog shown on screen. The
 * store-page helper must open the current app's market page, accept only its own result code, and
 * record the first return without overwriting an earlier one.
 */
package com.common.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import match.objects.tiles.matching.puzzle.AppDriver;
import match.objects.tiles.matching.puzzle.GameAct;

/**
 * The utilities as the program uses them from its start.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsStartTest {
    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @After
    public void end() {
        AppDriver.endProcess();
    }

    @Test
    public void startPicksTheChannelCountsTheLaunchKeepsTheDeviceIdAndShowsMessages() {
        GameAct game = AppDriver.launchToGame(60000);
        assertNotNull(game);
        // Polls because the launch count can still be zero when the game activity appears.
        assertTrue(AppDriver.runUntil(() -> AppLaunchStats.getInstance().getLaunchCount() > 0, 20000));

        String channel = ChannelUtil.getInstance().getChannel();
        // The chosen channel carries the launch config's prefix and is saved under the same key
        // that ChannelUtil reads back.
        assertTrue(channel, channel.startsWith("google-"));
        assertEquals(channel, PrefsStore.getInstance().getString2("UMENG_CHANNEL", ""));

        String version = AppInfoHelper.getInstance().getVersionName(UserApp.curApp());
        assertEquals(1, AppLaunchStats.getInstance().getLaunchCount());
        // The stored counter key is the fixed prefix followed by the version name, so each version
        // counts its launches separately.
        assertEquals(1, PrefsStore.getInstance().getInt2("DBT-UpdateUserLauncherCount_" + version, 0));
        assertTrue(AppLaunchStats.getInstance().isFirstLaunchToday());

        String deviceId = UserAppHelper.getDeviceId(false);
        assertFalse(deviceId.isEmpty());
        assertEquals(deviceId, PrefsStore.getInstance().getString2("DBT_DEVICEID", ""));

        UserAppHelper.showMessageDialog(game, "Note", "Saved.");
        AppDriver.run(200);
        // The dialog shows the title, the message and an OK button label.
        assertTrue(AppDriver.screenTexts().containsAll(Arrays.asList("Note", "Saved.", "OK")));
    }

    @Test
    public void rateUsOpensTheStorePageAndRecordsTheReturnOnce() {
        assertTrue(MarketUtils.openCurrentAppInMarket(UserApp.curApp()));
        Intent store = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + UserApp.curApp().getPackageName(), store.getDataString());

        // Result code 7 is ignored; 119 is handled and stores a non-empty COMMENT on the first
        // return.
        assertFalse(MarketUtils.onActivityResult(7, 0, null));
        assertTrue(MarketUtils.onActivityResult(119, 0, null));
        String first = PrefsStore.getInstance().getString2("COMMENT", "");
        assertFalse(first.isEmpty());
        PrefsStore.getInstance().putString2("COMMENT", "earlier");
        // A later return leaves an existing COMMENT as it is.
        MarketUtils.onActivityResult(119, 0, null);
        assertEquals("earlier", PrefsStore.getInstance().getString2("COMMENT", ""));
    }
}
