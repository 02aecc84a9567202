package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * The server side of the online config, the statistics uploads, the announcements and the
 * attribution config.
 * <ul>
 * <li>POST /DbtRemoteConfig/getParameter/obtain?ENCODE_DATA=..&amp;sign=..: the config in
 * {@code state.get("remote_config")} (a Map of name to value), or {"resultCache":"same"} when the
 * request's cache_code is the hash of that map; {@code state.get("remote_config_ab")} (name to
 * data) is sent as abValueMap. Reply AES under the client's key.</li>
 * <li>POST /DbtRemoteConfig/getParameter/callback: an A/B callback, stored.</li>
 * <li>POST /EventStatServ/report.do, /EventStatSeqRTServ/report.do (form statVer, ENCODE_DATA,
 * sign), /EventStatServ/reportByBody.do (JSON apiVer, ENCODE_DATA, sign), /UserStatServ/reportV2
 * (form ENCODE_DATA, sign): statistics uploads, stored in {@link #uploads()}; while
 * {@code state.get("stats_refusal")} is set, that reply is sent instead and nothing is stored.</li>
 * <li>POST /AnnouncementServ/announcement/getInfo: {@code state.get("announcement")} (the fields of
 * announcementInfoDTO, a Map) if its state is the one asked for; the pictures it names are served
 * from GET /announcement/... as a plain image.</li>
 * <li>GET /DistributeConfigServ/buyConf/selectBuyConf: {@code state.get("attribution_config")}.</li>
 * </ul>
 * ENCODE_DATA is the app's EncryptUtils.encode (AES/CBC, Base64); a framework-encrypted body is
 * opened by {@link FrameworkCodec}.
 */
public class StatsRoutes implements BackendServer.Routes {
    private static final String DATA_KEY = "YOUR_AES_KEY_16B";
    private static final String IV = "0000000000000000";
    private static final String CONFIG_KEY = "AES_KEY_PLACEHOLDER";
    private static final String ANNOUNCEMENT_KEY = "AES_KEY_16_BYTES";

    private static final List<Map<String, Object>> uploads = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final Gson gson = new Gson();

    /** The statistics uploads so far: "path" and the decoded "data" (JSON text). */
    public static List<Map<String, Object>> uploads() {
        synchronized (uploads) {
            return new ArrayList<>(uploads);
        }
    }

    @Override
    public BackendServer.Reply handle(BackendServer.Call call) throws Exception {
        String path = FrameworkCodec.path(call);
        switch (path) {
            case "/DbtRemoteConfig/getParameter/obtain":
                return remoteConfig(call);
            case "/DbtRemoteConfig/getParameter/callback":
                store(path, decode(call.query.get("ENCODE_DATA")));
                return BackendServer.Reply.text(ServerCipher.encrypt("{\"code\":\"0000\"}", CONFIG_KEY, IV));
            case "/EventStatServ/report.do":
            case "/EventStatSeqRTServ/report.do":
                return upload(path, decode(FrameworkCodec.form(call).get("ENCODE_DATA")), "{\"code\":0}");
            case "/UserStatServ/reportV2":
                return upload(path, decode(FrameworkCodec.form(call).get("ENCODE_DATA")), "{\"code\":\"0000\",\"msg\":\"\"}");
            case "/EventStatServ/reportByBody.do":
                return eventsByBody(call, path);
            case "/AnnouncementServ/announcement/getInfo":
                return announcement(call);
            case "/DistributeConfigServ/buyConf/selectBuyConf":
                return attributionConfig();
            default:
                if ("GET".equals(call.method) && path.startsWith("/announcement/")) {
                    return picture(path);
                }
                return null;
        }
    }

    private BackendServer.Reply remoteConfig(BackendServer.Call call) throws Exception {
        JsonObject request = parse(decode(call.query.get("ENCODE_DATA")));
        if (request == null) {
            return BackendServer.Reply.text(ServerCipher.encrypt("{\"code\":\"400\"}", CONFIG_KEY, IV));
        }
        Map<String, Object> config = map("remote_config");
        String hash = md5(gson.toJson(new java.util.TreeMap<>(config)));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        reply.addProperty("unixTimeStamp", System.currentTimeMillis());
        reply.addProperty("zoneTime", "Asia/Shanghai");
        JsonObject params = new JsonObject();
        JsonElement cacheCode = request.get("cache_code");
        if (cacheCode != null && hash.equals(cacheCode.getAsString())) {
            params.addProperty("resultCache", "same");
        } else {
            for (Map.Entry<String, Object> e : config.entrySet()) {
                params.addProperty(e.getKey(), String.valueOf(e.getValue()));
            }
            reply.addProperty("resultHashCode", hash);
        }
        reply.add("paramValueMap", params);
        Map<String, Object> ab = map("remote_config_ab");
        if (!ab.isEmpty()) {
            reply.add("abValueMap", gson.toJsonTree(ab));
        }
        return BackendServer.Reply.text(ServerCipher.encrypt(reply.toString(), CONFIG_KEY, IV));
    }

    private BackendServer.Reply upload(String path, String data, String ok) {
        if (data == null) {
            return BackendServer.Reply.json("{\"code\":\"-1\",\"msg\":\"no ENCODE_DATA\"}");
        }
        Object refusal = BackendServer.state.get("stats_refusal");
        if (refusal != null) {
            return BackendServer.Reply.json(String.valueOf(refusal));
        }
        store(path, data);
        return BackendServer.Reply.json(ok);
    }

    private BackendServer.Reply eventsByBody(BackendServer.Call call, String path) throws Exception {
        String body = call.bodyText();
        String key = call.headers.get("csrf-token");
        if (key != null && !key.isEmpty()) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            body = new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
        }
        JsonObject json = parse(body);
        JsonElement data = json == null ? null : json.get("ENCODE_DATA");
        return upload(path, data == null ? null : decode(data.getAsString()), "{\"code\":\"0\",\"msg\":\"\"}");
    }

    private BackendServer.Reply announcement(BackendServer.Call call) throws Exception {
        JsonObject request = parse(decode(FrameworkCodec.form(call).get("ENCODE_DATA")));
        JsonObject reply = new JsonObject();
        if (request == null) {
            reply.addProperty("code", "400");
            reply.addProperty("msg", "no ENCODE_DATA");
        } else {
            reply.addProperty("code", "0000");
            reply.addProperty("msg", "success");
            JsonObject data = new JsonObject();
            Map<String, Object> info = map("announcement");
            Object state = info.get("announcementState");
            JsonElement asked = request.get("announcementState");
            boolean sameState = state == null || asked == null || String.valueOf(state).equals(asked.getAsString());
            if (!info.isEmpty() && sameState) {
                data.add("announcementInfoDTO", gson.toJsonTree(info));
            }
            reply.add("data", data);
        }
        return BackendServer.Reply.text(ServerCipher.encrypt(reply.toString(), ANNOUNCEMENT_KEY, IV));
    }

    private BackendServer.Reply picture(String path) throws Exception {
        Object pictures = map("announcement").get("announcementImgDTO");
        if (!(pictures instanceof Map) || !((Map<?, ?>) pictures).containsValue(path)) {
            return BackendServer.Reply.status(404);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(0x2E7D32));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new BackendServer.Reply(200, "image/png", out.toByteArray());
    }

    private BackendServer.Reply attributionConfig() throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        JsonObject params = new JsonObject();
        Object config = BackendServer.state.get("attribution_config");
        params.addProperty("dbt_attribution_config", config == null ? "" : String.valueOf(config));
        reply.add("paramValueMap", params);
        return BackendServer.Reply.text(ServerCipher.encrypt(reply.toString(), DATA_KEY, IV));
    }

    private static void store(String path, String data) {
        Map<String, Object> upload = new LinkedHashMap<>();
        upload.put("path", path);
        upload.put("data", data);
        uploads.add(upload);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(String key) {
        Object value = BackendServer.state.get(key);
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }

    private static JsonObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The text of the app's EncryptUtils.encode; null when it is none. */
    static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // sent unescaped in a URL query, a '+' arrives as a space
            byte[] cipherText = Base64.getMimeDecoder().decode(encoded.replace(' ', '+').trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DATA_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(cipherText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
