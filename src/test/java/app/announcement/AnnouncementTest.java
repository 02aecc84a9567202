/*
 * Tests announcements in two ways. First, a full launch where the remote config enables them and
 * the backend serves one. Second, direct calls to AnnouncementProviderImpl that check its
 * frequency rules. The backend starts once for the class, the device clock is set before each
 * test, and AppDriver.endProcess runs after each test.
 */
package app.announcement;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.common.common.utils.PrefsStore;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.diagnostics.AnnouncementProviderImpl;
import backend.BackendServer;
import match.objects.tiles.matching.puzzle.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Before
    public void clock() {
        // the device's clock is today, as the app's own code sees it
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void end() {
        AppDriver.endProcess();
    }

    /**
     * Builds a response by parsing JSON with Gson, so only id and frequency vary while code "0000"
     * and announcementType 1 stay fixed. For example, response(3, 3) yields announcementInfoDTO
     * with id 3 and announcementFrequencyType 3.
     */
    private static AnnouncementGetInfoResponse response(int id, int frequency) {
        return new Gson().fromJson("{\"code\":\"0000\",\"data\":{\"announcementInfoDTO\":{\"id\":" + id
                + ",\"announcementType\":1,\"announcementFrequencyType\":" + frequency + "}}}", AnnouncementGetInfoResponse.class);
    }

    @Test
    public void anAnnouncementTheServerEnablesIsShownAfterTheFirstScene() {
        Map<String, Object> config = new HashMap<>();
        config.put("enable_announcement", "1");
        BackendServer.state.put("remote_config", config);
        Map<String, Object> info = new HashMap<>();
        info.put("id", 3);
        info.put("announcementType", 1);
        info.put("announcementFrequencyType", 1);
        info.put("title", "Maintenance");
        info.put("content", "The servers are updated tonight.");
        BackendServer.state.put("announcement", info);

        // The first scene must be reached first, because the announcement is expected only after
        // it. The 30000 ms wait covers fetching both the config and the announcement.
        assertNotNull(AppDriver.launchToGame(60000));
        assertTrue(AppDriver.runUntil(() -> AppDriver.screenTexts().contains("The servers are updated tonight."), 30000));
        // The tap must find a Close text. The 200 ms run lets the dismissal take effect before the
        // text is checked to be gone.
        assertTrue(AppDriver.tap("Close"));
        AppDriver.run(200);
        assertFalse(AppDriver.screenTexts().contains("The servers are updated tonight."));
    }

    /**
     * Expected rules: frequency 1 stays showable after a save, and 2 is blocked once saved.
     * Frequency 3 is blocked until its saved showTime is a day old, and an unrecognised value such
     * as 9 is refused even without a save.
     */
    @Test
    public void frequencyRulesDecideWhetherItShowsAgain() {
        AnnouncementProviderImpl provider = new AnnouncementProviderImpl();
        assertTrue(provider.canShowAnnouncement(response(1, 1)));
        provider.saveAnnouncementInfo(response(1, 1));
        assertTrue("every time", provider.canShowAnnouncement(response(1, 1)));

        assertTrue(provider.canShowAnnouncement(response(2, 2)));
        provider.saveAnnouncementInfo(response(2, 2));
        assertFalse("once", provider.canShowAnnouncement(response(2, 2)));

        assertTrue(provider.canShowAnnouncement(response(3, 3)));
        provider.saveAnnouncementInfo(response(3, 3));
        assertFalse("once a day", provider.canShowAnnouncement(response(3, 3)));
        // 24 * 3600 * 1000L is 86400000 ms, exactly one day. The announcement_cache entry keyed
        // "3" is rewritten with that earlier showTime, so the once-a-day rule sees a show from
        // yesterday.
        long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;
        PrefsStore.getInstance().putString("announcement_cache", "{\"3\":{\"id\":3,\"type\":3,\"showTime\":" + yesterday + "}}");
        assertTrue("shown yesterday", provider.canShowAnnouncement(response(3, 3)));

        assertFalse("unknown frequency", provider.canShowAnnouncement(response(4, 9)));
    }
}
