package backend;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PlayStore;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the pay server (PayServer on the "pay" host). Requests are the app's encrypted
 * forms (apiVer, ENCODE_DATA); the order book lives in {@code state.get("pay.orders")}
 * (orderNo -> fields). A run or a test may set {@code "pay.fixOrders"} (a list of maps orderNo,
 * prodId, quantity: orders paid for this user elsewhere, e.g. gifts) and {@code "pay.refunded"}
 * (order numbers Google refunded), and {@code "pay.verifyOutage"} (how many verify requests
 * answer 503, as an unreachable server would). Purchases are checked the way the real server asks
 * Google: here through the Play Store stand-in.
 */
public class PayRoutes implements BackendServer.Routes {
    private static final AtomicInteger orderCount = new AtomicInteger();

    @Override
    public BackendServer.Reply handle(BackendServer.Call call) throws Exception {
        switch (call.path) {
            case "/PayServer/pay/v2/newOrder.do":
                return newOrder(fields(call));
            case "/PayServer/payAuth/OrderToVerify":
                return outage() ? BackendServer.Reply.status(503) : verify(fields(call));
            case "/PayServer/pay/upPayResultNew.do":
                return record(fields(call), "payStatus", "payResult");
            case "/PayServer/pay/upSendResultNew.do":
                return record(fields(call), "status", "sendResult");
            case "/PayServer/pay/upResendResult.do":
                return resent(fields(call));
            case "/PayServer/pay/qryOrderStatus.do":
                return status(fields(call));
            case "/PayServer/pay/qryFixOrder.do":
                return fixOrders();
            case "/PayServer/refund/orderList":
                return refunds();
            case "/PayServer/refund/finish":
                return refundFinish(fields(call));
            case "/PayServer/publish/querySubStatus.do":
                return subsStatus(json(call));
            default:
                return null;
        }
    }

    private static boolean outage() {
        Object left = BackendServer.state.get("pay.verifyOutage");
        if (left instanceof Integer && (Integer) left > 0) {
            BackendServer.state.put("pay.verifyOutage", (Integer) left - 1);
            return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Map<String, String>> orders() {
        return (Map<String, Map<String, String>>) BackendServer.state.computeIfAbsent("pay.orders",
                k -> new ConcurrentHashMap<String, Map<String, String>>());
    }

    private BackendServer.Reply newOrder(Map<String, String> in) throws Exception {
        String prodId = in.get("prodId");
        if (prodId == null || prodId.isEmpty()) {
            return reply("1001", "no product", null);
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", orderCount.incrementAndGet());
        Map<String, String> order = new LinkedHashMap<>(in);
        order.put("orderNo", orderNo);
        order.put("orderSign", sha256(orderNo + "|" + prodId + "|" + in.get("dbtId")).substring(0, 32));
        order.put("status", "0");
        orders().put(orderNo, order);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderNo", orderNo);
        out.put("orderSign", order.get("orderSign"));
        return reply("0000", "success", out);
    }

    /**
     * The purchase (credentials: the purchase JSON) must be one Google made for this order's
     * product, carry this order's number and signature, and not be used by another order.
     */
    private BackendServer.Reply verify(Map<String, String> in) {
        Map<String, String> order = orders().get(String.valueOf(in.get("orderNo")));
        if (order == null) {
            return reply("1002", "order not found", null);
        }
        JsonObject receipt;
        try {
            receipt = JsonParser.parseString(in.get("credentials")).getAsJsonObject();
        } catch (Exception e) {
            return reply("1003", "bad credentials", null);
        }
        String token = receipt.has("purchaseToken") ? receipt.get("purchaseToken").getAsString() : "";
        Purchase purchase = PlayStore.findPurchase(token);
        if (purchase == null || purchase.getPurchaseState() != Purchase.PURCHASED) {
            return reply("1004", "purchase unknown to Google", null);
        }
        if (!purchase.Row().contains(order.get("prodId"))
                || !order.get("orderNo").equals(json(purchase.getOriginalJson(), "obfuscatedProfileId"))
                || !order.get("orderSign").equals(json(purchase.getOriginalJson(), "obfuscatedAccountId"))) {
            return reply("1005", "purchase does not match the order", null);
        }
        for (Map<String, String> other : orders().values()) {
            if (token.equals(other.get("token")) && other != order) {
                return reply("1006", "purchase already used", null);
            }
        }
        order.put("token", token);
        order.put("platOrderNo", purchase.getOrderId());
        order.put("status", "1");
        return reply("0000", "success", null);
    }

    private BackendServer.Reply record(Map<String, String> in, String field, String as) {
        Map<String, String> order = orders().get(String.valueOf(in.get("orderNo")));
        if (order == null) {
            return reply("1002", "order not found", null);
        }
        order.put(as, in.get(field));
        return reply("0000", "success", null);
    }

    private BackendServer.Reply resent(Map<String, String> in) {
        for (Map<String, String> fix : fixOrderList()) {
            if (fix.get("orderNo").equals(in.get("orderNo"))) {
                fix.put("resent", in.get("result"));
                return reply("0000", "success", null);
            }
        }
        return reply("1002", "order not found", null);
    }

    private BackendServer.Reply status(Map<String, String> in) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String orderNo : String.valueOf(in.get("orderNos")).split(",")) {
            Map<String, String> order = orders().get(orderNo);
            Map<String, String> item = new LinkedHashMap<>();
            item.put("orderNo", orderNo);
            item.put("status", order == null ? "2" : order.get("status"));
            if (order != null) {
                item.put("prodId", order.get("prodId"));
                item.put("platOrderNo", order.containsKey("platOrderNo") ? order.get("platOrderNo") : "");
            }
            list.add(item);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderList", list);
        return reply("0000", "success", out);
    }

    private BackendServer.Reply fixOrders() {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> fix : fixOrderList()) {
            if (!"1".equals(fix.get("resent"))) {
                Map<String, String> item = new LinkedHashMap<>(fix);
                item.remove("resent");
                list.add(item);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("orderList", list);
        return reply("0000", "success", out);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> fixOrderList() {
        Object value = BackendServer.state.get("pay.fixOrders");
        return value instanceof List ? (List<Map<String, String>>) value : new ArrayList<Map<String, String>>();
    }

    private BackendServer.Reply refunds() {
        List<Map<String, String>> list = new ArrayList<>();
        Object refunded = BackendServer.state.get("pay.refunded");
        if (refunded instanceof Collection) {
            for (Object orderNo : (Collection<?>) refunded) {
                Map<String, String> order = orders().get(String.valueOf(orderNo));
                if (order != null && "1".equals(order.get("status")) && !"1".equals(order.get("refundFinished"))) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("orderNo", order.get("orderNo"));
                    item.put("prodId", order.get("prodId"));
                    item.put("platOrderNo", order.get("platOrderNo"));
                    list.add(item);
                }
            }
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("productList", list);
        return reply("0000", "success", out);
    }

    private BackendServer.Reply refundFinish(Map<String, String> in) {
        Map<String, String> order = orders().get(String.valueOf(in.get("orderNo")));
        if (order == null) {
            return reply("1002", "order not found", null);
        }
        order.put("refundFinished", "1");
        return reply("0000", "success", null);
    }

    /**
     * Each subscription token: active until its purchase time plus the product's period; a token
     * the server has not verified yet is reported as not inserted.
     */
    private BackendServer.Reply subsStatus(JsonObject in) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonArray items = in.has("spList") ? in.getAsJsonArray("spList") : new JsonArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String token = item.has("purchaseToken") ? item.get("purchaseToken").getAsString() : "";
            if (PlayStore.findPurchase(token) == null) {
                continue;
            }
            boolean known = false;
            for (Map<String, String> order : orders().values()) {
                known |= token.equals(order.get("token"));
            }
            long expiry = PlayStore.expiryTimeMillis(token);
            Map<String, Object> status = new LinkedHashMap<>();
            status.put("subscriptionId", item.has("subscriptionId") ? item.get("subscriptionId").getAsString() : "");
            status.put("purchaseToken", token);
            status.put("paymentState", 1);
            status.put("isExpired", expiry > System.currentTimeMillis() ? 0 : 1);
            status.put("insertStatus", known ? 0 : 1);
            status.put("expiryTimeStr", format.format(new Date(expiry)));
            list.add(status);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("spList", list);
        return replyCode("0", "success", out, SUBS_REPLY_KEY);
    }

    private static final String PAY_REPLY_KEY = "PLACEHOLDER_AES_KEY";
    private static final String SUBS_REPLY_KEY = "YOUR_AES_KEY_HERE";

    private static BackendServer.Reply reply(String code, String msg, Map<String, Object> data) {
        return replyCode(code, msg, data, PAY_REPLY_KEY);
    }

    private static BackendServer.Reply replyCode(String code, String msg, Map<String, Object> data, String key) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("msg", msg);
        if (data != null) {
            out.putAll(data);
        }
        try {
            return BackendServer.Reply.text(ServerCipher.encrypt(new Gson().toJson(out), key, "0000000000000000"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request text: the framework-encrypted form opened, then ENCODE_DATA decoded. */
    static String requestText(BackendServer.Call call) throws Exception {
        String data = FrameworkCodec.form(call).get("ENCODE_DATA");
        return data == null ? null : NativeCodec.decode(data);
    }

    /** The fields of a key=value request (values as sent), or of a flat JSON one. */
    public static Map<String, String> fields(BackendServer.Call call) throws Exception {
        String text = requestText(call);
        Map<String, String> fields = new LinkedHashMap<>();
        if (text == null) {
            return fields;
        }
        if (text.trim().startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            return fields;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                fields.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return fields;
    }

    private static JsonObject json(BackendServer.Call call) throws Exception {
        String text = requestText(call);
        return text == null ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String json(String json, String field) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        return o.has(field) ? o.get(field).getAsString() : null;
    }

    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
