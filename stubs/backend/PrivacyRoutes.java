package backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the sensitive-word service (sensitivewordserv): POST /sensitive/v1/text/check and
 * /sensitive/v1/image/check with the form fields apiVer and ENCODE_DATA (the JSON request
 * {dbtId, lexicon, scene, text|img} as the app's native layer encodes it), in the framework's
 * encrypted body; the reply is AES-encrypted with the key and iv the app decrypts it with. The text is checked
 * against the words in {@code state.get("sensitiveWords")} (a collection, or one comma-separated
 * string); the reply says whether any was found (levelFlag) and which.
 */
public class PrivacyRoutes implements BackendServer.Routes {
    private static final String REPLY_KEY = "REPLACE_WITH_KEY";
    private static final String REPLY_IV = "0000000000000000";
    private static final AtomicInteger requestIds = new AtomicInteger();

    @Override
    public BackendServer.Reply handle(BackendServer.Call call) throws Exception {
        boolean text = call.path.equals("/sensitive/v1/text/check");
        if (!text && !call.path.equals("/sensitive/v1/image/check")) {
            return null;
        }
        String data = FrameworkCodec.form(call).get("ENCODE_DATA");
        if (data == null) {
            return BackendServer.Reply.json("{\"code\":\"400\",\"msg\":\"no ENCODE_DATA\"}");
        }
        String request = NativeCodec.decode(data);
        Map<?, ?> fields = request == null ? null : new Gson().fromJson(request, Map.class);
        Object checked = fields == null ? null : fields.get(text ? "text" : "img");
        List<String> hits = new ArrayList<>();
        if (checked != null) {
            String lower = String.valueOf(checked).toLowerCase(Locale.ROOT);
            for (String word : words()) {
                if (!word.isEmpty() && lower.contains(word.toLowerCase(Locale.ROOT))) {
                    hits.add(word);
                }
            }
        }
        String reply = "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":" + !hits.isEmpty()
                + ",\"requestId\":\"" + requestIds.incrementAndGet() + "\",\"words\":" + new Gson().toJson(hits) + "}}";
        return BackendServer.Reply.text(ServerCipher.encrypt(reply, REPLY_KEY, REPLY_IV));
    }

    private static List<String> words() {
        Object value = BackendServer.state.get("sensitiveWords");
        List<String> words = new ArrayList<>();
        if (value instanceof Collection) {
            for (Object o : (Collection<?>) value) {
                words.add(String.valueOf(o).trim());
            }
        } else if (value != null) {
            for (String w : String.valueOf(value).split(",")) {
                words.add(w.trim());
            }
        }
        return words;
    }
}
