package match.objects.tiles.matching.puzzle.jobs;

import com.common.common.OnlineConfig;
import com.common.common.act.v2.ActManager;
import com.common.common.statistic.StatisticHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.bridge.AnnouncementBridge;
import backend.BackendServer;
import backend.StatsRoutes;
import match.objects.tiles.matching.puzzle.AppDriver;
import onlineconfig.OnlineConfigManager;

/**
 * The word "stats": the server turns announcements on; the app syncs its online config, the game
 * reports an event and opens its first scene's announcement; then what the statistics uploads
 * brought to the server is shown.
 */
public class StatsJob implements Runnable {
    @Override
    public void run() {
        System.out.println("   online config now: enable_announcement=" + OnlineConfig.getOnlineConfigParams("enable_announcement"));

        Map<String, Object> config = new LinkedHashMap<>();
        config.put("enable_announcement", "1");
        config.put("eventfreq_s", "2");
        BackendServer.state.put("remote_config", config);
        Map<String, Object> announcement = new LinkedHashMap<>();
        announcement.put("id", 7);
        announcement.put("announcementType", 1);
        announcement.put("announcementFrequencyType", 3);
        announcement.put("title", "Server maintenance");
        announcement.put("content", "The servers are updated tonight from 2:00 to 3:00.");
        BackendServer.state.put("announcement", announcement);
        System.out.println("   the server's config is now " + config);

        OnlineConfigManager.getInstance().startSync();
        boolean synced = AppDriver.runUntil(() -> "1".equals(OnlineConfig.getOnlineConfigParams("enable_announcement")), 15000);
        System.out.println("   after the sync: enable_announcement=" + OnlineConfig.getOnlineConfigParams("enable_announcement") + (synced ? "" : " (not synced)"));

        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "tiles");
        StatisticHelper.reportEvent("start", params, 0);
        StatisticHelper.reportEventCount(AppDriver.app(), "tiles_click", 3);

        AnnouncementBridge.initAnnouncement(ActManager.getInstance().getHostHelper().getAct());
        AppDriver.runUntil(() -> AppDriver.windows().size() > 1, 10000);
        AppDriver.run(6000);

        System.out.println("   statistics uploads the server got:");
        for (Map<String, Object> upload : StatsRoutes.uploads()) {
            String data = String.valueOf(upload.get("data"));
            System.out.println("     " + upload.get("path") + " " + (data.length() > 300 ? data.substring(0, 300) + "..." : data));
        }
    }
}
