/*
 * Plays a reward video whose media comes from the backend's VAST reply and follows each stage to
 * the game. The stages are opening VideoAct, preparing, completion, closing, and the start and
 * complete trackers reaching the backend. Robolectric's VideoView does not play, so the test fires
 * the prepared and completion listeners itself.
 */
package com.adv.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.VideoView;

import com.adv.ortb.video.VideoAct;
import com.common.common.helper.AdsManagerHelper;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * Ads job (assets/ads_config.json, the backend's ad exchange): from the game's call a reward video from the backend's VAST reply plays and rewards the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsVideoJobTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Test
    public void vastRewardVideoFromTheExchangePlaysAndRewardsTheGame() throws Exception {
        assertNotNull(AppDriver.launchToGame(60000));
        assertTrue(AppDriver.runUntil(() -> AdsManagerHelper.getInstance().isVideoReady(), 30000));

        UnityPlayer.clearReceived();
        // Emptying the backend's call log makes the tracker scan at the end see only calls made
        // after this show.
        BackendServer.clearCalls();
        AdsManagerHelper.getInstance().showVideo(7);
        VideoAct act = AppDriver.follow(VideoAct.class, 10000);
        assertNotNull(act);
        VideoView video = null;
        ViewGroup root = (ViewGroup) act.findViewById(android.R.id.content);
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        // Looks through the content frame's direct children for the VideoView; if there were
        // several, the last one found would be used.
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof VideoView) {
                video = (VideoView) frame.getChildAt(i);
            }
        }
        ShadowVideoView player = shadowOf(video);
        // The path the player was given must be the media file named in the VAST reply.
        assertTrue(player.getVideoPath().endsWith("3video.mp4"));

        // Firing onPrepared by hand stands for the video starting; it is what makes the app send
        // videoShow carrying the flag 7 passed to showVideo.
        player.getOnPreparedListener().onPrepared(null);
        AppDriver.run(300);
        assertEquals(7, new JSONObject(AppDriver.received("videoShow")).getInt("videoFlag"));

        // Completion yields afterVideo with the same flag and result 1, the reward signal.
        player.getOnCompletionListener().onCompletion(null);
        AppDriver.run(300);
        JSONObject after = new JSONObject(AppDriver.received("afterVideo"));
        assertEquals(7, after.getInt("videoFlag"));
        assertEquals(1, after.getInt("result"));

        assertTrue(AppDriver.tap("Close"));
        assertTrue(act.isFinishing());
        // The trackers are matched by the "event" query parameter across all recorded calls. Each
        // flag is ORed, so their order and any other calls do not matter.
        assertTrue("trackers fired", AppDriver.runUntil(() -> {
            boolean start = false;
            boolean complete = false;
            for (BackendServer.Call c : BackendServer.calls()) {
                start |= "start".equals(c.query.get("event"));
                complete |= "complete".equals(c.query.get("event"));
            }
            return start && complete;
        }, 5000));
    }
}
