package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad exchange the app bids on (controller/AdController posts to /ads/bid) and for
 * the creatives it serves. A bid request gets a bid when it is an OpenRTB request or carries an SDK
 * bidding token; its price is state "ads.bidPrice.<adzTag>" (a number) or 1.0, and a price of 0
 * means no bid (204). The ad markup follows the request: material type 3 gives a VAST document
 * whose media file, trackers and landing page are served here, type 2 an OpenRTB native object,
 * any other an SDK bid payload. Trackers, win/loss/billing notices and landing pages answer 200
 * and are seen in BackendServer.calls().
 */
public class AdsRoutes implements BackendServer.Routes {
    private static final AtomicInteger bidCount = new AtomicInteger();

    @Override
    public BackendServer.Reply handle(BackendServer.Call call) throws Exception {
        String path = call.path;
        if (!path.startsWith("/ads/")) {
            return null;
        }
        if (path.equals("/ads/bid")) {
            return bid(call);
        }
        if (path.startsWith("/ads/media/")) {
            return media(path.substring("/ads/media/".length()));
        }
        if (path.equals("/ads/track") || path.equals("/ads/win") || path.equals("/ads/loss")
                || path.equals("/ads/bill")) {
            return BackendServer.Reply.text("ok");
        }
        if (path.equals("/ads/landing")) {
            return new BackendServer.Reply(200, "text/html; charset=utf-8",
                    ("<html><body>Ad " + call.query.get("bid") + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private BackendServer.Reply bid(BackendServer.Call call) {
        Map<String, Object> req = new Gson().fromJson(call.bodyText(), new TypeToken<Map<String, Object>>() {
        }.getType());
        if (req == null) {
            return BackendServer.Reply.status(400);
        }
        boolean openRtb = number(req.get("openRtb")) == 1;
        String token = string(req.get("token"));
        if (!openRtb && token.isEmpty()) {
            return BackendServer.Reply.status(204);
        }
        String adzTag = string(req.get("adzTag"));
        Object statePrice = BackendServer.state.get("ads.bidPrice." + adzTag);
        double price = statePrice instanceof Number ? ((Number) statePrice).doubleValue() : 1.0;
        if (price <= 0) {
            return BackendServer.Reply.status(204);
        }
        String bidId = "bid" + bidCount.incrementAndGet();
        String base = BackendServer.url();
        int materialType = (int) number(req.get("materialType"));
        String adm;
        if (materialType == 3) {
            adm = vast(base, bidId);
        } else if (materialType == 2) {
            adm = nativeAd(base, bidId);
        } else {
            adm = "payload:" + bidId + ":" + string(req.get("placementId"));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("bidId", bidId);
        result.put("price", price);
        result.put("adm", adm);
        result.put("payLoad", materialType == 2 || materialType == 3 ? "" : adm);
        result.put("nurl", base + "/ads/win?bid=" + bidId + "&price=${AUCTION_PRICE}");
        result.put("lurl", base + "/ads/loss?bid=" + bidId + "&price=${AUCTION_PRICE}");
        result.put("burl", base + "/ads/bill?bid=" + bidId + "&price=${AUCTION_PRICE}");
        return BackendServer.Reply.json(new Gson().toJson(result));
    }

    private static String track(String base, String bidId, String event) {
        return base + "/ads/track?bid=" + bidId + "&event=" + event;
    }

    private static String vast(String base, String bidId) {
        StringBuilder events = new StringBuilder();
        for (String event : new String[]{"creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            events.append("<Tracking event=\"").append(event).append("\"><![CDATA[").append(track(base, bidId, event)).append("]]></Tracking>");
        }
        return "<VAST version=\"3.0\"><Ad id=\"" + bidId + "\"><InLine><AdSystem>backend</AdSystem><AdTitle>Video " + bidId + "</AdTitle>"
                + "<Impression><![CDATA[" + track(base, bidId, "impression") + "]]></Impression>"
                + "<Error><![CDATA[" + track(base, bidId, "error") + "]]></Error>"
                + "<Creatives><Creative id=\"cr-" + bidId + "\"><Linear><Duration>00:00:15</Duration>"
                + "<TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough><![CDATA[" + base + "/ads/landing?bid=" + bidId + "]]></ClickThrough>"
                + "<ClickTracking><![CDATA[" + track(base, bidId, "click") + "]]></ClickTracking></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA["
                + base + "/ads/media/" + bidId + ".mp4]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    private static String nativeAd(String base, String bidId) {
        Map<String, Object> title = new LinkedHashMap<>();
        title.put("id", 100);
        title.put("title", map("text", "Ad " + bidId));
        Map<String, Object> cta = new LinkedHashMap<>();
        cta.put("id", 402);
        cta.put("data", map("value", "Open"));
        Map<String, Object> desc = new LinkedHashMap<>();
        desc.put("id", 412);
        desc.put("data", map("value", "Sponsored"));
        Map<String, Object> img = new LinkedHashMap<>();
        img.put("id", 203);
        img.put("img", map("url", base + "/ads/media/" + bidId + ".png"));
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("url", base + "/ads/landing?bid=" + bidId);
        link.put("clicktrackers", new String[]{track(base, bidId, "click")});
        Map<String, Object> unit = new LinkedHashMap<>();
        unit.put("assets", new Object[]{title, cta, desc, img});
        unit.put("link", link);
        unit.put("imptrackers", new String[]{track(base, bidId, "impression")});
        return new Gson().toJson(map("native", unit));
    }

    /** The creative files: a PNG of one solid colour, or the video's bytes. */
    private static BackendServer.Reply media(String name) throws Exception {
        if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 32; y++) {
                    image.setRGB(x, y, 0x3F51B5);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new BackendServer.Reply(200, "image/png", out.toByteArray());
        }
        if (name.endsWith(".mp4")) {
            // The .mp4 reply is only the UTF-8 text "video " followed by the file name, not a
            // playable MP4 such as a real creative server sends, even though the VAST markup
            // declares a 15-second 640x360 video.
            return new BackendServer.Reply(200, "video/mp4", ("video " + name).getBytes(StandardCharsets.UTF_8));
        }
        return BackendServer.Reply.status(404);
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static String string(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
