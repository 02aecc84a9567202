package match.objects.tiles.matching.puzzle.jobs;

import com.common.common.OnlineConfig;
import com.common.common.act.v2.ActManager;
import com.common.common.statistic.StatisticHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
 * reports events and opens its first scene's announcement, then goes to the background; what the
 * statistics uploads brought to the server is shown.
 */
public class StatsJob implements Runnable {
    @Override
    public void run() {
        // Printed before the server change, to compare with the value after the sync.
        System.out.println("   online config now: enable_announcement=" + OnlineConfig.getOnlineConfigParams("enable_announcement"));

        // LinkedHashMap keeps the keys in insertion order when the config is printed.
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("enable_announcement", "1");
        config.put("eventfreq_s", "2");
        BackendServer.state.put("remote_config", config);
        Map<String, Object> announcement = new LinkedHashMap<>();
        announcement.put("id", 7);
        announcement.put("announcementType", 1);
        announcement.put("announcementFrequencyType", 1);
        announcement.put("title", "Server maintenance");
        announcement.put("content", "The servers are updated tonight from 2:00 to 3:00.");
        BackendServer.state.put("announcement", announcement);
        System.out.println("   the server's config is now " + config);

        // The sync starts only after the server state is set, so it fetches the new config.
        OnlineConfigManager.getInstance().startSync();
        // Waits up to 15 s; false only marks the printout as not synced.
        boolean synced = AppDriver.runUntil(() -> "1".equals(OnlineConfig.getOnlineConfigParams("enable_announcement")), 15000);
        System.out.println("   after the sync: enable_announcement=" + OnlineConfig.getOnlineConfigParams("enable_announcement") + (synced ? "" : " (not synced)"));

        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", "tiles");
        StatisticHelper.reportEvent("start", params, 0);
        StatisticHelper.reportEventCount(AppDriver.app(), "tiles_click", 3);

        AnnouncementBridge.initAnnouncement(ActManager.getInstance().getHostHelper().getAct());
        // More than one window means the announcement is showing over the game.
        AppDriver.runUntil(() -> AppDriver.windows().size() > 1, 10000);
        AppDriver.run(1000);

        // the player leaves the game: the lifecycle monitor's background hook sends the counters at once
        StatisticHelper.onAppBackground(AppDriver.app());
        // the event SDK sends its queue at its interval (30 s)
        AppDriver.runUntil(() -> uploaded("\"_event\":\"start\"") && uploaded("tiles_click"), 40000);

        System.out.println("   statistics uploads the server got:");
        for (Map<String, Object> upload : StatsRoutes.uploads()) {
            System.out.println("     " + upload.get("path") + " " + summary(String.valueOf(upload.get("data"))));
        }
    }

    /**
     * Matches the raw text of each upload's data, so the text may match anywhere in it.
     */
    private static boolean uploaded(String text) {
        for (Map<String, Object> upload : StatsRoutes.uploads()) {
            if (String.valueOf(upload.get("data")).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The events of an upload (name, or event/label x times), else its start. */
    private static String summary(String data) {
        // Each upload's data must parse as a JSON object, or this throws.
        JsonObject json = JsonParser.parseString(data).getAsJsonObject();
        JsonArray list = json.has("data") ? json.getAsJsonArray("data") : null;
        // An upload without a data array prints its first 120 characters.
        if (list == null) {
            return data.length() > 120 ? data.substring(0, 120) + "..." : data;
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            // An entry with _event prints that name. Otherwise event "a", label "b", times 2
            // prints "a/b x2".
            sb.append(o.has("_event") ? o.get("_event").getAsString()
                    : o.get("event").getAsString() + (o.has("label") ? "/" + o.get("label").getAsString() : "") + " x" + o.get("times").getAsInt()).append("  ");
        }
        // trim drops the two trailing spaces.
        return sb.toString().trim();
    }
}
