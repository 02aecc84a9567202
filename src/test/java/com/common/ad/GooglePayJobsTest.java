/*
 * Drives the app's Google Play billing jobs end to end. Each test launches to the game screen,
 * calls the pay provider as the game would, and checks the UnityPlayer messages, the local order
 * table, the backend's recorded calls and its shared state map. Before each test the PayManager
 * and PaySqliteHelper singletons are cleared by reflection, the fake PlayStore is restocked from
 * the catalogue enum, and the backend pay state and call log are emptied. Paid cases call
 * paidStore before startGame, then handOver. Delayed retries are reached by advancing the main
 * looper's clock with idleFor.
 */
package com.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;
import com.common.route.pay.PayProvider;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.bridge.GivenGiftFacade;
import app.core.ServiceManager;
import app.payment.GameIdProvider;
import app.payment.PayConfigUtil;
import backend.BackendServer;
import backend.PayRoutes;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The pay jobs as the game reaches them: the app starts to the game screen (billing connects at the
 * first scene), then the game calls the pay provider; results are what the game received.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePayJobsTest {
    /**
     * Product ids come from the catalogue enum, so the store's stock and the app's config name the
     * same items.
     */
    static final String REMOVE_ADS = PayConstant$PayItem.a_removeads.sku;
    static final String COINS = PayConstant$PayItem.a_500coins.sku;

    @BeforeClass
    public static void backend() throws Exception {
        AppDriver.startBackend();
    }

    @Before
    public void store() throws Exception {
        // Nulling the singletons makes the next getInstance build a fresh PayManager and database
        // helper rather than carrying state from the last test.
        reset(PayManager.class, "instance");
        reset(PaySqliteHelper.class, "instance");
        PlayStore.reset();
        for (PayConstant$PayItem item : PayConstant$PayItem.values()) {
            // Prices are stocked in micros: "5.99" becomes Math.round(5.99 * 1000000) = 5990000,
            // which the app turns back into "5.99".
            PlayStore.addProduct(item.sku, "inapp", item.title, item.des,
                    Math.round(Double.parseDouble(item.price) * 1000000), "USD", null);
        }
        // These keys seed or record backend pay behaviour, so removing them gives each test an
        // empty order map and no outage, gifts or refunds.
        BackendServer.state.remove("pay.orders");
        BackendServer.state.remove("pay.fixOrders");
        BackendServer.state.remove("pay.verifyOutage");
        BackendServer.state.remove("pay.refunded");
        BackendServer.clearCalls();
        UnityPlayer.clearReceived();
    }

    @After
    public void unpaid() {
        // Setting no signing key puts the store back to answering unpaid, the default that
        // anUnpaidPurchaseEndsFailedAndTheGameIsTold relies on.
        PlayStore.payWith(null);
        LogUtils.logEnabled = false;
        AppDriver.endProcess();
    }

    /**
     * Sets a static field to null by reflection; f.set(null, ...) needs a static field and would
     * throw NullPointerException for an instance field.
     */
    static void reset(Class<?> clazz, String name) throws Exception {
        Field f = clazz.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    static PayProvider pay() {
        return ServiceManager.getInstance().getSingleProvider(PayProvider.class);
    }

    /** The app started to the game screen, with billing connected and the prices back. */
    static void startGame() {
        assertNotNull(AppDriver.launchToGame(60000));
        // Non-empty product info for REMOVE_ADS is taken as the sign that billing connected and
        // the price query returned.
        assertTrue("prices came back", AppDriver.runUntil(() -> !pay().getProductInfo(REMOVE_ADS).isEmpty(), 20000));
    }

    /** The test's own call: the store answers paid, signing with a key of the test's own that the app doesn't have. */
    static void paidStore() throws Exception {
        // A fresh RSA key is made on each call, so the store's signatures never match any key the
        // app holds.
        PlayStore.payWith(KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
    }

    /**
     * Hands the purchases the store made to the app behind its signature check, where a verified
     * purchase leads (GooglePayHelper: callback.onPurchasesLoaded); the app's own check lets none through.
     */
    static void handOver() throws Exception {
        // Waits until the store has recorded the purchase before anything is handed over.
        assertTrue("the store made the purchase", AppDriver.runUntil(() -> !PlayStore.ownedPurchases().isEmpty(), 5000));
        Thread.sleep(50); // the user's moment on the purchase sheet; the store's own answer waits on the main looper
        // Reads PayManager's googlePayManager, then that helper's callback. Calling
        // onPurchasesLoaded with the owned purchases feeds them in where a verified purchase would
        // continue.
        Field manager = PayManager.class.getDeclaredField("googlePayManager");
        manager.setAccessible(true);
        Field verified = GooglePayHelper.class.getDeclaredField("callback");
        verified.setAccessible(true);
        GooglePayHelper helper = GooglePayManager.getBillingHelper((GooglePayManager) manager.get(PayManager.getInstance()));
        ((PayCallback) verified.get(helper)).onPurchasesLoaded(PlayStore.ownedPurchases());
    }

    /**
     * Returns the value of the first message with this method name, or null. A repeated callback
     * of the same name stays hidden behind the first until clearReceived is called.
     */
    static String received(String callback) {
        for (UnityPlayer.Message m : UnityPlayer.received()) {
            if (m.method.equals(callback)) {
                return m.value;
            }
        }
        return null;
    }

    /**
     * Fails the test if the callback does not arrive within 20 seconds.
     */
    static String awaitValue(String callback) {
        assertTrue("the game got " + callback, AppDriver.runUntil(() -> received(callback) != null, 20000));
        return received(callback);
    }

    static JSONObject await(String callback) throws Exception {
        return new JSONObject(awaitValue(callback));
    }

    /**
     * Looks the order up in the local table and returns its first row, or null when there is none.
     */
    static PayData order(String orderNo) {
        List<PayData> rows = PaySqliteHelper.getInstance(AppDriver.app()).queryByOrderNum(orderNo);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Buys a product with the store set to paid, its purchase handed over behind the check; returns the order number. */
    static String buyPaid(String sku) throws Exception {
        // The empty string is the extra data passed with the order. After the success callback,
        // the method waits up to 5 seconds for consumption but does not assert it; callers that
        // care check ownedPurchases themselves.
        pay().pay(sku, "");
        String orderNo = await("startNewOrderCallback").getString("orderId");
        handOver();
        assertEquals(orderNo, await("platSucceedCallback").getString("orderId"));
        AppDriver.runUntil(() -> PlayStore.ownedPurchases().isEmpty(), 5000);
        return orderNo;
    }

    @Test
    public void pricesComeBackFromTheStore() throws Exception {
        startGame();
        JSONObject info = new JSONObject(pay().getProductInfo(REMOVE_ADS));
        // The price comes back as stocked in store(), with currency USD and country type "840".
        // The catalogue asset gives the item type 2.
        assertEquals("5.99", info.getString("price"));
        assertEquals("USD", info.getString("priceCountryCode"));
        assertEquals("840", info.getString("priceCountryApiType"));
        assertEquals("catalogue asset loaded", 2, PayConfigUtil.getInstance().getPayItem(REMOVE_ADS).getType());
    }

    @Test
    public void anUnpaidPurchaseEndsFailedAndTheGameIsTold() throws Exception {
        startGame();
        // The store is unpaid here, so the purchase ends as the user-cancel failure carrying the
        // order id from startNewOrderCallback.
        pay().pay(COINS, "level=3");
        String orderNo = await("startNewOrderCallback").getString("orderId");
        JSONObject failed = await("payFailedCallback");
        assertEquals(orderNo, failed.getString("orderId"));
        assertEquals(PayManager.USER_CANCELED_TIPS, failed.getString("msg"));
        // A failed order is stored locally with status 2 and left at "0" on the backend, and
        // nothing stays owned.
        assertEquals(2, order(orderNo).status);
        assertEquals("0", ((Map<?, ?>) ((Map<?, ?>) BackendServer.state.get("pay.orders")).get(orderNo)).get("status"));
        assertTrue(PlayStore.ownedPurchases().isEmpty());
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedStoredAndDelivered() throws Exception {
        paidStore();
        startGame();
        String orderNo = buyPaid(REMOVE_ADS);
        // The message await returns is the first platSucceedCallback, the same one buyPaid already
        // checked; its json field holds the purchase.
        JSONObject delivered = new JSONObject(await("platSucceedCallback").getString("json"));
        assertEquals(REMOVE_ADS, delivered.getString("productId"));
        Map<?, ?> server = (Map<?, ?>) ((Map<?, ?>) BackendServer.state.get("pay.orders")).get(orderNo);
        assertEquals("1", server.get("status"));
        // The delivery report reaches the backend after the success callback, so the test polls
        // for sendResult instead of asserting at once.
        assertTrue(AppDriver.runUntil(() -> "1".equals(server.get("sendResult")), 5000));
        PayData row = order(orderNo);
        assertEquals(1, row.status);
        assertEquals(1, row.serverStatus);
        // The local row keeps the platform order number the backend recorded at verification.
        assertEquals(server.get("platOrderNo"), row.pltOrderNum);
        assertTrue("consumed", PlayStore.ownedPurchases().isEmpty());
        // A single success and no failure means the purchase was delivered to the game once.
        assertEquals(1, count("platSucceedCallback"));
        assertEquals(0, count("payFailedCallback"));
    }

    @Test
    public void aBoughtRemoveAdsIsRestoredAndNotSoldAgain() throws Exception {
        paidStore();
        startGame();
        String orderNo = buyPaid(REMOVE_ADS);
        // Restore lists exactly the one remove-ads purchase, and restoreProduct maps the product
        // back to its order number.
        pay().restorePurchases();
        JSONArray restored = new JSONArray(awaitValue("startRestoreStaticCallback"));
        assertEquals(1, restored.length());
        assertEquals(REMOVE_ADS, restored.getJSONObject(0).getString("prodId"));
        assertEquals(orderNo, pay().restoreProduct(REMOVE_ADS));
        // Clearing earlier messages makes the next await see only the answer to the second
        // purchase attempt.
        UnityPlayer.clearReceived();
        int orders = ((Map<?, ?>) BackendServer.state.get("pay.orders")).size();
        // Paying again for the owned product answers with the earlier order, and the backend's
        // order map keeps its size.
        pay().pay(REMOVE_ADS, "");
        assertEquals(orderNo, await("platSucceedCallback").getString("orderId"));
        assertEquals("no new order", orders, ((Map<?, ?>) BackendServer.state.get("pay.orders")).size());
    }

    static int count(String callback) {
        int n = 0;
        for (UnityPlayer.Message m : UnityPlayer.received()) {
            n += m.method.equals(callback) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aPurchaseSignedWithAKeyTheAppDoesNotHaveNeverReachesTheGame() throws Exception {
        // Without handOver, the purchase must pass the app's own signature check, which a key the
        // app lacks cannot do. It fails, and the purchase stays owned because it is never
        // consumed.
        paidStore();
        startGame();
        pay().pay(COINS, "");
        String orderNo = await("startNewOrderCallback").getString("orderId");
        JSONObject failed = await("payFailedCallback");
        assertEquals(orderNo, failed.getString("orderId"));
        assertEquals(0, count("platSucceedCallback"));
        assertEquals(2, order(orderNo).status);
        assertEquals("0", ((Map<?, ?>) ((Map<?, ?>) BackendServer.state.get("pay.orders")).get(orderNo)).get("status"));
        assertFalse("not consumed", PlayStore.ownedPurchases().isEmpty());
    }

    @Test
    public void aSubscriptionNeverBoughtAnswersExpired() throws Exception {
        startGame();
        // With nothing bought, the subscription answer echoes the product id with iStatue 2.
        pay().getSubscriptionResult("match.objects.tiles.matching.puzzle.vip");
        JSONObject result = await("getSubscriptionResultCallBack");
        assertEquals("match.objects.tiles.matching.puzzle.vip", result.getString("pProductID"));
        assertEquals(2, result.getInt("iStatue"));
    }

    @Test
    public void giftsComeFromTheServerAndAreReportedHandedOut() throws Exception {
        // Seeds one gift owed by the backend; the map put into state is also the one whose
        // "resent" field the test watches later.
        List<Map<String, String>> owed = new ArrayList<>();
        Map<String, String> gift = new HashMap<>();
        gift.put("orderNo", "G100");
        gift.put("prodId", COINS);
        gift.put("quantity", "2");
        owed.add(gift);
        BackendServer.state.put("pay.fixOrders", owed);
        startGame();
        final List<List<Map<String, String>>> got = new ArrayList<>();
        GivenGiftFacade.queryGivenGift(got::add);
        assertTrue(AppDriver.runUntil(() -> got.size() == 1, 20000));
        assertEquals(Arrays.asList(gift), got.get(0));
        // Reporting result 1 for G100 leads the backend to mark the gift resent, and the next
        // query returns an empty list.
        GivenGiftFacade.reportGivenGiftResult("{\"orderNo\":\"G100\",\"result\":\"1\"}");
        assertTrue(AppDriver.runUntil(() -> "1".equals(gift.get("resent")), 20000));
        GivenGiftFacade.queryGivenGift(got::add);
        assertTrue(AppDriver.runUntil(() -> got.size() == 2, 20000));
        assertTrue(got.get(1).isEmpty());
    }

    @Test
    public void aVerificationTheServerMissedIsRetriedAndThenDelivered() throws Exception {
        paidStore();
        startGame();
        // The outage counter makes the backend miss verifications until it reaches 0; 1 means one
        // miss.
        BackendServer.state.put("pay.verifyOutage", 1);
        pay().pay(COINS, "");
        String orderNo = await("startNewOrderCallback").getString("orderId");
        handOver();
        assertTrue(AppDriver.runUntil(() -> Integer.valueOf(0).equals(BackendServer.state.get("pay.verifyOutage")), 20000));
        AppDriver.run(500);
        // After the miss, the order waits with server status 3 and nothing has been delivered.
        assertEquals("waiting in VERIFY", 3, order(orderNo).serverStatus);
        assertEquals(0, count("platSucceedCallback"));
        // Advancing the main looper's clock by six seconds lets the delayed verify retry run
        // without a real wait; that retry then delivers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(orderNo, await("platSucceedCallback").getString("orderId"));
        assertEquals(1, order(orderNo).status);
    }

    @Test
    public void aReportTheServerRefusedIsSentAgainAMinuteLater() {
        startGame();
        // Reports a result for an order the backend never created, so the backend refuses the
        // report.
        GameIdProvider.upSendStatus("never-ordered", "1", "GPA.0", "", "", null);
        assertTrue(AppDriver.runUntil(() -> reports("never-ordered") == 1, 20000));
        // the refusal comes back and the report is set to go again a minute later
        AppDriver.run(500);
        // At 58 seconds the second report is not yet due; two more seconds cross the minute and it
        // goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals(1, reports("never-ordered"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AppDriver.runUntil(() -> reports("never-ordered") == 2, 20000));
    }

    /**
     * Counts reports to upSendResultNew.do whose decoded orderNo matches. The && decodes fields
     * only for calls on that path, and PayRoutes.fields' checked exception is rethrown unchecked.
     */
    static int reports(String orderNo) {
        int n = 0;
        for (BackendServer.Call c : BackendServer.calls()) {
            try {
                n += c.path.equals("/PayServer/pay/upSendResultNew.do") && orderNo.equals(PayRoutes.fields(c).get("orderNo")) ? 1 : 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return n;
    }

    /**
     * Counts recorded backend calls whose path equals the given one exactly.
     */
    static int calls(String path) {
        int n = 0;
        for (BackendServer.Call c : BackendServer.calls()) {
            n += c.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void ordersAnEarlierRunLeftOpenAreSettledAtTheNextStart() throws Exception {
        PaySqliteHelper store = PaySqliteHelper.getInstance(AppDriver.app());
        // Leaves three orders from an earlier run. R1 is marked paid locally. R2 is known as paid
        // only to the backend, under platform number GPA.2. R3 is paid nowhere.
        for (String orderNo : new String[]{"R1", "R2", "R3"}) {
            PayData data = new PayData();
            data.orderNum = orderNo;
            data.pltOrderNum = orderNo;
            data.productId = COINS;
            data.productDesc = "500 coins";
            store.insertOrder(data);
        }
        store.updateStatus("R1", PaySqliteHelper.PayStatus.PAYSUCCESS, "");
        Map<String, Map<String, String>> server = new ConcurrentHashMap<>();
        Map<String, String> paid = new ConcurrentHashMap<>();
        paid.put("orderNo", "R2");
        paid.put("prodId", COINS);
        paid.put("status", "1");
        paid.put("platOrderNo", "GPA.2");
        server.put("R2", paid);
        BackendServer.state.put("pay.orders", server);
        startGame();
        // R3 reaching status 2 is the sign that startup settlement is done.
        assertTrue(AppDriver.runUntil(() -> order("R3").status == 2, 20000));
        List<String> delivered = new ArrayList<>();
        for (UnityPlayer.Message m : UnityPlayer.received()) {
            if (m.method.equals("platSucceedCallback")) {
                delivered.add(new JSONObject(m.value).getString("orderId"));
            }
        }
        // At startup, R1 and R2 are delivered in that order, R3 is closed as failed, and R2 takes
        // the backend's platform order number.
        assertEquals(Arrays.asList("R1", "R2"), delivered);
        assertEquals(1, order("R1").status);
        assertEquals(1, order("R2").status);
        assertEquals("GPA.2", order("R2").pltOrderNum);
    }

    @Test
    public void payTimingIsReportedAlongThePurchase() throws Exception {
        // Turns app logging on so the pay_performance lines reach ShadowLog; @After turns it off
        // again.
        LogUtils.logEnabled = true;
        paidStore();
        startGame();
        buyPaid(COINS);
        Set<String> actions = new HashSet<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The greedy .* makes each match take the last "action=" word in a log message, and
            // each stage name is collected once into the set.
            Matcher m = Pattern.compile("pay_performance, properties:\\{.*action=(\\w+)").matcher(item.msg);
            if (m.find()) {
                actions.add(m.group(1));
            }
        }
        assertTrue(actions.toString(), actions.containsAll(Arrays.asList("create_order", "create_order_pre",
                "call_pay_sdk_api", "before_pay", "pay_result", "order_verify", "all_scene")));
    }

    @Test
    public void aPurchaseWhoseVerificationGaveUpIsDeliveredWhenOwnedPurchasesAreWalkedAgain() throws Exception {
        paidStore();
        startGame();
        // Four misses exceed what the retries cover: the first verify and three retries all fail.
        BackendServer.state.put("pay.verifyOutage", 4);
        pay().pay(COINS, "");
        String orderNo = await("startNewOrderCallback").getString("orderId");
        handOver();
        // Each round runs queued work for a second, then advances the clock six seconds so the
        // next delayed retry fires.
        for (int i = 0; i < 3; i++) {
            AppDriver.run(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        assertTrue(AppDriver.runUntil(() -> Integer.valueOf(0).equals(BackendServer.state.get("pay.verifyOutage")), 20000));
        AppDriver.run(1000);
        // Four calls to OrderToVerify confirm the first verify plus three retries, after which the
        // order stays unverified and undelivered.
        assertEquals(4, calls("/PayServer/payAuth/OrderToVerify"));
        assertEquals("left in VERIFY", 3, order(orderNo).serverStatus);
        assertEquals(0, count("platSucceedCallback"));
        // The purchase was never consumed, so handing the owned purchases over again runs
        // verification once more, now with no outage, and delivers.
        handOver();
        assertEquals(orderNo, await("platSucceedCallback").getString("orderId"));
        assertEquals(1, order(orderNo).status);
    }

    @Test
    public void aStoredExpiryAnswersWhileTheServerKnowsNoSubscription() throws Exception {
        // Caches one expiry far in the future and one in the past under the prefs key the app
        // reads.
        PrefsStore.getInstance().putString(AppDriver.app(), "google_expiry_time_cache",
                "{\"vip.month\":\"2999-01-01 00:00:00\",\"vip.week\":\"2001-01-01 00:00:00\"}");
        startGame();
        pay().getSubscriptionResult("vip.month");
        JSONObject month = await("getSubscriptionResultCallBack");
        // While the backend knows no subscription, the cached future expiry answers active (1)
        // with that date, and the past one answers 2.
        assertEquals(1, month.getInt("iStatue"));
        assertEquals("2999-01-01 00:00:00", month.getString("expiresDate"));
        UnityPlayer.clearReceived();
        pay().getSubscriptionResult("vip.week");
        assertEquals(2, await("getSubscriptionResultCallBack").getInt("iStatue"));
    }

    @Test
    public void aRefundedOrderIsListedAndOnceFinishedNoLongerRestored() throws Exception {
        paidStore();
        startGame();
        String orderNo = buyPaid(REMOVE_ADS);
        // Makes the backend list the bought order as refunded; the query must return it.
        BackendServer.state.put("pay.refunded", Arrays.asList(orderNo));
        pay().queryRefundProduct();
        JSONArray refunds = new JSONArray(awaitValue("getRefundProductCallback"));
        assertEquals(orderNo, refunds.getJSONObject(0).getString("orderNo"));
        // Keeps the backend's map for this order so the test can wait for its refundFinished flag
        // after submitRefundFinish.
        Map<?, ?> server = (Map<?, ?>) ((Map<?, ?>) BackendServer.state.get("pay.orders")).get(orderNo);
        pay().submitRefundFinish(orderNo);
        assertTrue(AppDriver.runUntil(() -> "1".equals(server.get("refundFinished")), 20000));
        AppDriver.run(500);
        UnityPlayer.clearReceived();
        pay().restorePurchases();
        // Once the refund is finished, restore returns an empty list.
        assertEquals(0, new JSONArray(awaitValue("startRestoreStaticCallback")).length());
    }
}
