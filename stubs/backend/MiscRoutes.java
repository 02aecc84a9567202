package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the AIGC chat service, the cloud-save service and its file host, and the rank list
 * service (misc's jobs):
 * - POST /AIGCChatOpenServ/saas/{model}[/embeddings]/{type}: the JSON body is the question; the
 *   reply names the model and type and gives back the question, or 401 without the key headers.
 * - POST /FenriRexServ/device/reportData and /getData (form apiVer, ENCODE_DATA): stores a save
 *   under the device and key, or tells where to download it; GET /archive/... gives the save.
 * - POST /ranklist/{addRankData,queryRank,queryUserRankList,queryRankList}: boards of scores kept
 *   in {@code state.get("ranklist")}, ranked by score, highest first.
 */
public class MiscRoutes implements BackendServer.Routes {
    private static final String AIGC = "/AIGCChatOpenServ/saas/";
    private static final String FENRIREX = "/FenriRexServ/device/";
    private static final String ARCHIVE = "/archive/";
    private static final String RANKLIST = "/ranklist/";

    private final Gson gson = new Gson();

    @Override
    public BackendServer.Reply handle(BackendServer.Call call) throws Exception {
        if (call.path.startsWith(AIGC)) {
            return aigc(call);
        }
        if (call.path.startsWith(FENRIREX)) {
            return fenrirex(call);
        }
        if (call.path.startsWith(ARCHIVE)) {
            String save = saves().get(call.path.substring(ARCHIVE.length()));
            return save == null ? BackendServer.Reply.status(404) : BackendServer.Reply.text(save);
        }
        if (call.path.startsWith(RANKLIST)) {
            return ranklist(call.path.substring(RANKLIST.length()), call.form());
        }
        return null;
    }

    private BackendServer.Reply aigc(BackendServer.Call call) {
        if (isEmpty(call.headers.get("x-request-req-accesskeyid")) || isEmpty(call.headers.get("x-request-req-sdk-sign"))) {
            return BackendServer.Reply.status(401);
        }
        String[] parts = call.path.substring(AIGC.length()).split("/");
        // No answer is generated. The reply only gives back the model, the type and the question,
        // whereas a real chat service answers the question.
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("model", parts[0]);
        reply.addProperty("embeddings", parts.length > 2 && parts[1].equals("embeddings"));
        reply.addProperty("type", parts[parts.length - 1]);
        JsonElement question;
        try {
            question = JsonParser.parseString(call.bodyText());
        } catch (Exception e) {
            question = null;
        }
        if (question != null && !question.isJsonNull()) {
            reply.add("question", question);
        } else {
            reply.addProperty("question", call.bodyText());
        }
        return BackendServer.Reply.json(gson.toJson(reply));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> saves() {
        return (Map<String, String>) BackendServer.state.computeIfAbsent("fenrirex", k -> new ConcurrentHashMap<String, String>());
    }

    private BackendServer.Reply fenrirex(BackendServer.Call call) throws Exception {
        String data = FrameworkCodec.form(call).get("ENCODE_DATA");
        String plain = data == null ? null : NativeCodec.decode(data);
        if (plain == null) {
            return BackendServer.Reply.text(archive("{\"code\":\"400\",\"msg\":\"no ENCODE_DATA\"}"));
        }
        JsonObject request = JsonParser.parseString(plain).getAsJsonObject();
        String owner = string(request, "dbtId") + "_" + string(request, "deviceId");
        String name = owner + "/" + string(request, "dataKey");
        JsonObject reply = new JsonObject();
        if (call.path.equals(FENRIREX + "reportData")) {
            saves().put(name, string(request, "kvmap"));
            reply.addProperty("code", "0000");
        } else if (call.path.equals(FENRIREX + "getData")) {
            if (saves().containsKey(name)) {
                reply.addProperty("code", "0000");
                JsonObject body = new JsonObject();
                body.addProperty("downloadUrl", ARCHIVE.substring(1) + name);
                reply.add("data", body);
            } else {
                reply.addProperty("code", "-10");
            }
        } else {
            return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.text(archive(gson.toJson(reply)));
    }

    /** A reply as the app reads it (FenriRexHelper decrypts with this key and iv). */
    private static String archive(String json) throws Exception {
        return ServerCipher.encrypt(json, "REPLACE_WITH_ARCHIVE_KEY", "0000000000000000");
    }

    /** One entry of a board. */
    private static final class Entry {
        final String userId;
        final int score;

        Entry(String userId, int score) {
            this.userId = userId;
            this.score = score;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Integer>> boards() {
        return (Map<String, Map<String, Integer>>) BackendServer.state.computeIfAbsent("ranklist",
                k -> new ConcurrentHashMap<String, Map<String, Integer>>());
    }

    private static List<Entry> ranked(Map<String, Integer> board) {
        List<Entry> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : board.entrySet()) {
            list.add(new Entry(e.getKey(), e.getValue()));
        }
        list.sort(Comparator.comparingInt((Entry e) -> -e.score).thenComparing(e -> e.userId));
        return list;
    }

    private BackendServer.Reply ranklist(String op, Map<String, String> form) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        if (op.equals("queryRank")) {
            reply.put("nonce", form.get("nonce"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Integer>> board : boards().entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("board", board.getKey());
                item.put("count", board.getValue().size());
                list.add(item);
            }
            reply.put("list", list);
            return BackendServer.Reply.json(gson.toJson(reply));
        }
        String boardName = form.get("type") + "/" + form.get("key");
        Map<String, Integer> board = boards().computeIfAbsent(boardName, k -> new ConcurrentHashMap<String, Integer>());
        String userId = form.get("userId");
        switch (op) {
            case "addRankData": {
                int score = Integer.parseInt(form.get("score"));
                board.merge(userId, score, Math::max);
                reply.put("rank", rankOf(ranked(board), userId));
                break;
            }
            case "queryUserRankList": {
                List<Entry> all = ranked(board);
                int limit = Math.max(1, Integer.parseInt(form.get("limit")));
                int at = rankOf(all, userId) - 1;
                int from = Math.max(0, Math.min(at < 0 ? 0 : at - limit / 2, all.size() - limit));
                reply.put("nonce", form.get("nonce"));
                reply.put("rank", at + 1);
                reply.put("list", window(all, from, from + limit));
                break;
            }
            case "queryRankList": {
                List<Entry> all = ranked(board);
                int first = Math.max(1, Integer.parseInt(form.get("first")));
                int last = Integer.parseInt(form.get("last"));
                int limit = Integer.parseInt(form.get("limit"));
                int to = Math.min(last, first - 1 + (limit > 0 ? limit : last));
                reply.put("nonce", form.get("nonce"));
                reply.put("rank", rankOf(all, userId));
                reply.put("list", window(all, first - 1, to));
                break;
            }
            default:
                return BackendServer.Reply.status(404);
        }
        return BackendServer.Reply.json(gson.toJson(reply));
    }

    /** 1-based rank of the user, 0 when not on the board. */
    private static int rankOf(List<Entry> ranked, String userId) {
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).userId.equals(userId)) {
                return i + 1;
            }
        }
        return 0;
    }

    private static List<Map<String, Object>> window(List<Entry> ranked, int from, int to) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = Math.max(0, from); i < Math.min(to, ranked.size()); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("rank", i + 1);
            item.put("userId", ranked.get(i).userId);
            item.put("score", ranked.get(i).score);
            list.add(item);
        }
        return list;
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
