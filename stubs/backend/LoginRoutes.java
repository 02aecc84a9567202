package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the account server (UserPropServ) of the login module (account/login/LoginNetUtils).
 * Requests come as the app's NetworkUtils sends them: URL path and form body AES-encrypted under
 * the key in the csrf-token header (FrameworkCodec), the form holding apiVer and ENCODE_DATA (the
 * JSON request as the native layer encodes it); replies are encrypted as the app decrypts them.
 * Users live in {@code state.get("login.users")}: one per device for tourists, one per bound
 * account (type/subType/openId) otherwise; codes sent to a phone or email are in
 * {@code state.get("login.codes")}. Replies are {code, msg, data:{userId, token, accountInfo,
 * userInfo}}; code "-99" is an unknown token, "-4" an account bound to another user.
 */
public class LoginRoutes implements BackendServer.Routes {
    private static final String BASE = "/UserPropServ/";
    private static final int TYPE_THIRD = 2;
    private static final int TYPE_TOURIST = 5;
    private static final String REPLY_KEY = "AES_KEY_PLACEHOLDER";
    private static final String REPLY_IV = "0000000000000000";

    private final Gson gson = new Gson();
    private final Random random = new Random();

    /** One user of the server. */
    static class User {
        String userId;
        String token;
        String deviceId;
        String name;
        String icon;
        boolean visitor;
        final List<Map<String, Object>> accounts = new ArrayList<>();
        final Map<String, String> data = new ConcurrentHashMap<>();
    }

    @SuppressWarnings("unchecked")
    static Map<String, User> users() {
        return (Map<String, User>) BackendServer.state.computeIfAbsent("login.users", k -> new ConcurrentHashMap<String, User>());
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> codes() {
        return (Map<String, String>) BackendServer.state.computeIfAbsent("login.codes", k -> new ConcurrentHashMap<String, String>());
    }

    @Override
    public BackendServer.Reply handle(BackendServer.Call call) throws Exception {
        String path = FrameworkCodec.path(call);
        if (!path.startsWith(BASE)) {
            return null;
        }
        Map<String, String> form = FrameworkCodec.form(call);
        String data = form.get("ENCODE_DATA");
        String json = data == null ? null : NativeCodec.decode(data);
        if (json == null) {
            return reply(fail("400", "no ENCODE_DATA"));
        }
        JsonObject req = JsonParser.parseString(json).getAsJsonObject();
        synchronized (LoginRoutes.class) {
            return reply(route(path.substring(BASE.length()), req));
        }
    }

    private JsonObject route(String endpoint, JsonObject req) {
        switch (endpoint) {
            case "ctrlztn/login/version/v3":
                return login(req);
            case "aggreLogin/unionPassword":
                return sendCode(req);
            case "aggreLogin/bind":
                return bind(req, false);
            case "aggreLogin/updateUnionInfo":
                return bind(req, true);
            case "aggreLogin/removeBind":
                return removeBind(req);
            case "ctrlztn/logout/version/v3":
                return logout(req);
            case "ctrlztn/cancel/version/v3":
                return cancel(req);
            case "userdata/reportUserData":
                return reportUserData(req);
            case "userdata/getUserData":
                return getUserData(req);
            default:
                return fail("404", "no such endpoint " + endpoint);
        }
    }

    private JsonObject login(JsonObject req) {
        int type = num(req, "type");
        if (type == TYPE_TOURIST) {
            String deviceId = str(req, "deviceId");
            User user = findVisitor(deviceId);
            if (user == null) {
                user = newUser(deviceId);
                req.addProperty("name", "Guest");
                addAccount(user, req, deviceId);
            }
            return success(user);
        }
        if (type != TYPE_THIRD && type != 3 && type != 4) {
            // token login
            User user = byToken(str(req, "token"));
            return user == null ? fail("-99", "token invalid") : success(user);
        }
        String openId = str(req, "openId");
        if (openId.isEmpty()) {
            return fail("1", "openId empty");
        }
        JsonObject wrongCode = checkCode(type, openId, req);
        if (wrongCode != null) {
            return wrongCode;
        }
        User owner = byAccount(type, num(req, "subType"), openId);
        User current = users().get(str(req, "userId"));
        boolean relogin = req.has("rTFlag") && req.get("rTFlag").getAsBoolean();
        if (owner == null) {
            // a user id with the login binds the new account to that user (visitor upgrade)
            User user = current != null && !relogin ? current : newUser(str(req, "deviceId"));
            addAccount(user, req, openId);
            return success(user);
        }
        if (current != null && current != owner && !relogin) {
            return fail("-4", "account exists");
        }
        return success(owner);
    }

    private JsonObject sendCode(JsonObject req) {
        String openId = str(req, "openId");
        if (openId.isEmpty()) {
            return fail("1", "account empty");
        }
        // Only stores a six-digit code (100000 to 999999) in the login.codes state and delivers it
        // nowhere, where a real account server would send it to the phone or email; a test has to
        // read the code from that state to log in.
        codes().put(openId, String.valueOf(100000 + random.nextInt(900000)));
        return fail("0", "code sent");
    }

    private JsonObject bind(JsonObject req, boolean replace) {
        User user = byToken(str(req, "token"));
        if (user == null) {
            return fail("-99", "token invalid");
        }
        int type = num(req, "type");
        String openId = str(req, "openId");
        if (openId.isEmpty()) {
            return fail("1", "openId empty");
        }
        JsonObject wrongCode = checkCode(type, openId, req);
        if (wrongCode != null) {
            return wrongCode;
        }
        User owner = byAccount(type, num(req, "subType"), openId);
        if (owner != null && owner != user) {
            return fail("-4", "account exists");
        }
        if (replace) {
            user.accounts.removeIf(a -> num(a, "type") == type);
        }
        if (owner == null || replace) {
            addAccount(user, req, openId);
        }
        return success(user);
    }

    private JsonObject removeBind(JsonObject req) {
        User user = byToken(str(req, "token"));
        if (user == null) {
            return fail("-99", "token invalid");
        }
        if (user.accounts.size() < 2) {
            return fail("3", "the last account cannot be unbound");
        }
        int type = num(req, "type");
        int subType = num(req, "subType");
        String openId = str(req, "openId");
        boolean removed = user.accounts.removeIf(a -> num(a, "type") == type && num(a, "subType") == subType
                && openId.equals(a.get("openId")));
        return removed ? success(user) : fail("2", "account not bound");
    }

    private JsonObject logout(JsonObject req) {
        User user = byToken(str(req, "token"));
        if (user == null) {
            return fail("-99", "token invalid");
        }
        user.token = null;
        return fail("0", "logged out");
    }

    private JsonObject cancel(JsonObject req) {
        User user = byToken(str(req, "token"));
        if (user == null || !user.userId.equals(str(req, "userId"))) {
            return fail("-99", "token invalid");
        }
        users().remove(user.userId);
        return fail("0", "account deleted");
    }

    private JsonObject reportUserData(JsonObject req) {
        User user = byToken(str(req, "token"));
        if (user == null) {
            return fail("-99", "token invalid");
        }
        JsonObject kv = JsonParser.parseString(str(req, "kvmap")).getAsJsonObject();
        for (String k : kv.keySet()) {
            user.data.put(k, kv.get(k).getAsString());
        }
        return fail("0", "saved");
    }

    private JsonObject getUserData(JsonObject req) {
        User user = byToken(str(req, "token"));
        if (user == null) {
            return fail("-99", "token invalid");
        }
        String key = str(req, "dataKey");
        JsonObject kv = new JsonObject();
        if (user.data.containsKey(key)) {
            kv.addProperty(key, user.data.get(key));
        }
        JsonObject reply = fail("0", "ok");
        reply.add("kvmap", kv);
        return reply;
    }

    // Phone (4) and email (3) accounts log in with the code last sent to them.
    private JsonObject checkCode(int type, String openId, JsonObject req) {
        if (type != 3 && type != 4) {
            return null;
        }
        String code = codes().get(openId);
        if (code == null || !code.equals(str(req, "unionPassword"))) {
            return fail("2", "wrong code");
        }
        codes().remove(openId);
        return null;
    }

    private User newUser(String deviceId) {
        User user = new User();
        user.userId = String.valueOf(10000000 + users().size() + random.nextInt(1000) * 100000L);
        while (users().containsKey(user.userId)) {
            user.userId = String.valueOf(Long.parseLong(user.userId) + 1);
        }
        user.deviceId = deviceId;
        users().put(user.userId, user);
        return user;
    }

    private void addAccount(User user, JsonObject req, String openId) {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("openId", openId);
        account.put("unionId", req.has("unionId") ? str(req, "unionId") : openId);
        String name = req.has("name") ? str(req, "name") : req.has("userName") ? str(req, "userName") : openId;
        account.put("name", name);
        account.put("type", num(req, "type"));
        account.put("subType", num(req, "subType"));
        user.visitor = num(req, "type") == TYPE_TOURIST;
        if (!user.visitor) {
            // a guest who binds an account is a guest no more
            user.accounts.removeIf(a -> num(a, "type") == TYPE_TOURIST);
        }
        user.accounts.add(account);
        user.name = name;
        if (req.has("icon")) {
            user.icon = str(req, "icon");
        }
    }

    private static User findVisitor(String deviceId) {
        for (User user : users().values()) {
            if (user.visitor && deviceId.equals(user.deviceId)) {
                return user;
            }
        }
        return null;
    }

    private static User byAccount(int type, int subType, String openId) {
        for (User user : users().values()) {
            for (Map<String, Object> a : user.accounts) {
                if (num(a, "type") == type && num(a, "subType") == subType && openId.equals(a.get("openId"))) {
                    return user;
                }
            }
        }
        return null;
    }

    private static User byToken(String token) {
        if (token.isEmpty()) {
            return null;
        }
        for (User user : users().values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject success(User user) {
        if (user.token == null) {
            user.token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        }
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("userName", user.name);
        userInfo.addProperty("icon", user.icon);
        userInfo.addProperty("visitorFlag", user.visitor);
        userInfo.addProperty("deviceId", user.deviceId);
        if (!user.accounts.isEmpty()) {
            Map<String, Object> last = user.accounts.get(user.accounts.size() - 1);
            userInfo.addProperty("openId", String.valueOf(last.get("openId")));
            userInfo.addProperty("userType", String.valueOf(last.get("subType")));
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.userId);
        data.addProperty("token", user.token);
        data.add("accountInfo", gson.toJsonTree(user.accounts));
        data.add("userInfo", userInfo);
        JsonObject reply = fail("0", "ok");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    // The app reads replies with EncryptUtils.decrypt(reply, REPLY_KEY, REPLY_IV).
    private BackendServer.Reply reply(JsonObject json) throws Exception {
        return BackendServer.Reply.text(ServerCipher.encrypt(gson.toJson(json), REPLY_KEY, REPLY_IV));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? (int) o.get(k).getAsDouble() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    private static int num(Map<String, Object> o, String k) {
        Object v = o.get(k);
        return v instanceof Number ? ((Number) v).intValue() : -1;
    }
}
