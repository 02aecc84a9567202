/*
 * Drives Google Play purchases for the game from order creation to hand-over.
 * initInGameFirstSceneLoadEnd must run first: it sets activity and googlePayManager, and until
 * then pay fails at once and the methods that check googlePayManager return empty results or do
 * nothing. A purchase goes pay → checkAlreadyBuy → createOrder (server order, store row) →
 * googlePayManager.buy; the billing side then calls payCallback.doServerResult to verify with the
 * server, doEvent to hand the order to the game through deliver, and onFail on failure. Each step
 * updates the order's row in PaySqliteHelper, and settleOpenOrders asks the server about rows an
 * earlier run left open.
 */
package com.common.ad;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.common.ConstantReader;
import com.common.common.utils.AdTagEncoder;
import com.common.pay.NetResultBean;
import com.common.pay.PayData;
import com.common.pay.PayNewOrderOut;
import com.common.pay.PayQryStatusOut;
import com.common.pay.PaySqliteHelper;
import com.common.pay.response.PayQryRefundProductOut;
import com.common.route.pay.callback.SubscriptionResultCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.common.pay.PayPerformanceTracker;
import app.callback.CallbackHandler;
import app.payment.GameIdProvider;
import app.payment.NetCallback;
import app.payment.NetLogger;
import app.payment.PayConfigUtil;
import app.payment.ResultCallback;

/**
 * Google Play payment for the game: creates each order with the pay server, has GooglePayManager
 * run the billing, lets the server verify the purchase before the game gets it, and keeps every
 * order's state in the local order store (PaySqliteHelper). Results reach the game through
 * CallbackHandler.
 */
public class PayManager extends PayManagerTemplate {
    /**
     * Message the game gets with onPayFailed when the manager isn't set up, order creation fails
     * or server verification fails.
     */
    public static final String PAY_FAILED_TIPS = "Payment failed";
    public static final String USER_CANCELED_TIPS = "Payment canceled";
    public static final String NO_RESTORABLE_TIPS = "No purchases to restore";

    private static final String TAG = "PayModule-PayManagerCom";
    /**
     * Channel name sent to the server when creating and verifying orders.
     */
    private static final String PAY_CHANNEL = "google";
    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls share one instance.
     */
    private static PayManager instance;

    /**
     * Set during setup and null before it; it opens the order store and is passed to order
     * creation and billing.
     */
    private Activity activity;
    /**
     * Non-null only once setup has run; it is both the already-set-up flag and the guard in the
     * public methods.
     */
    private GooglePayManager googlePayManager;
    /**
     * Order number → currency name from buy's CurrencyCallback; upPayStatus prefers it over the
     * currency in the purchase info. Entries are added here and never removed.
     */
    private final Map<String, String> currencies = new HashMap<>();

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * The Google Play public key that purchases are checked against (pay constant GOOGLE_PUBLIC_KEY).
     */
    public static String getPlatKeyStatic() {
        return ConstantReader.getPayConstant("GOOGLE_PUBLIC_KEY", "google_public_key", "GOOGLE_PUBLIC_KEY");
    }

    /**
     * Connects billing once: purchases the user still owns are walked (verified, handed over,
     * consumed), prices of the catalogue are loaded, and orders an earlier run left open are
     * settled with the server.
     */
    @Override
    public void initInGameFirstSceneLoadEnd(final Activity act) {
        // Setup runs on the UI thread, so the null check below and the assignment of
        // googlePayManager happen on one thread and a second call returns without setting up
        // again.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (googlePayManager != null) {
                    return;
                }
                NetLogger.logDebug(TAG, "initInGameFirstSceneLoadEnd");
                activity = act;
                PayConfigUtil.getInstance().loadConfig(act);
                // Runs before billing starts, so orders stuck from an earlier run are reset before
                // owned purchases are walked and verified again.
                PaySqliteHelper.getInstance(act).resetStuckOrders();
                googlePayManager = new GooglePayManager();
                // payCallback is how the billing side reports back; its doServerResult, doEvent
                // and onFail drive each order after buy.
                googlePayManager.init(act, getPlatKeyStatic(), payCallback);
                // All catalogue skus are joined with ':', e.g. a, b and c give "a:b:c".
                StringBuilder skus = new StringBuilder();
                for (PayConstant$PayItem item : PayConstant$PayItem.values()) {
                    skus.append(skus.length() == 0 ? "" : ":").append(item.sku);
                }
                googlePayManager.loadProductInfo(skus.toString());
                // Runs last, once billing and the catalogue request have started.
                settleOpenOrders();
            }
        });
    }

    public void pay(final String productId, final String bizInfo) {
        NetLogger.logDebug(TAG, "pay---productId:" + productId);
        // Before setup the game gets a failure with an empty order id and no order is created.
        if (googlePayManager == null) {
            CallbackHandler.getInstance().onPayFailed("", PAY_FAILED_TIPS);
            return;
        }
        // The product type is read once and used both for the owned check and for buy.
        final int type = googlePayManager.getProductType(productId);
        googlePayManager.checkAlreadyBuy(productId, type, new BuyCheckCallback() {
            @Override
            public void allowBuy() {
                createOrder(productId, type, bizInfo);
            }

            @Override
            public void isAlreadyBuy(DBTGoogleBean bean) {
                NetLogger.logDebug(TAG, "pay---already bought:" + bean);
                HashMap<String, String> info = new HashMap<>();
                info.put("productId", bean.getProId());
                info.put("platOrderNo", bean.getPlatOrderNo());
                info.put("dbtOrderNo", bean.getDbtOrderNo());
                CallbackHandler.getInstance().onPlatSucceed(bean.getDbtOrderNo(), new Gson().toJson(info));
            }

            @Override
            public void onRetryPay() {
                // Restarts pay from the owned check with the same product and bizInfo.
                pay(productId, bizInfo);
            }
        });
    }

    private void createOrder(final String productId, final int type, String bizInfo) {
        // Name and price come from the product info loaded at setup and are sent both to the
        // server and to buy.
        final String name = googlePayManager.getProductName2(productId);
        final float price = googlePayManager.getProductPrice(productId);
        PayPerformanceTracker.startPayFlow();
        PayPerformanceTracker.startCreateOrder();
        GameIdProvider.newOrderWithBizInfo(activity, productId, name, googlePayManager.getProductDesc2(productId), price,
                PAY_CHANNEL, "", bizInfo, new NetCallback<PayNewOrderOut>() {
                    @Override
                    public void onSuccess(PayNewOrderOut out) {
                        final String orderNo = out.getOrderNo();
                        PayPerformanceTracker.reportCreateOrder(true, orderNo);
                        PayPerformanceTracker.endCreateOrderPre();
                        PayData order = new PayData();
                        // Both numbers start as the server's order number; the purchase's own
                        // platOrderNo is written later by updateStatusDetailed after verification.
                        order.orderNum = orderNo;
                        order.pltOrderNum = orderNo;
                        order.productId = productId;
                        order.productDesc = name;
                        order.productPrice = price;
                        // A missing sign is stored as an empty string.
                        order.orderSign = out.getOrderSign() == null ? "" : out.getOrderSign();
                        // The row is written before buy, so the later status updates for this
                        // order number apply to it.
                        PaySqliteHelper.getInstance(activity).insertOrder(order);
                        CallbackHandler.getInstance().onStartNewOrder(orderNo);
                        PayPerformanceTracker.startCallPaySdk();
                        // The currency callback files the currency under this order number for the
                        // later upPayStatus.
                        googlePayManager.buy(activity, productId, name, price, orderNo, type, new CurrencyCallback() {
                            @Override
                            public void onGetCurrency(String currencyName) {
                                currencies.put(orderNo, currencyName);
                            }
                        }, true);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        NetLogger.logWarn(TAG, "newOrder failed---code:" + code + ",msg:" + msg);
                        PayPerformanceTracker.reportCreateOrder(false, "");
                        PayPerformanceTracker.reportBeforePay(false, "", PayPerformanceTracker.createOrder);
                        CallbackHandler.getInstance().onPayFailed("", PAY_FAILED_TIPS);
                    }
                });
    }

    /**
     * Orders the server confirmed but the game never got are handed over now; orders still open
     * are asked of the server, which settles them as paid or failed.
     */
    private void settleOpenOrders() {
        final PaySqliteHelper store = PaySqliteHelper.getInstance(activity);
        // First pass: rows the server confirmed but the game never got go through deliver, which
        // skips any whose first row has status 1.
        for (PayData order : store.queryPlatformDoneClientPending()) {
            HashMap<String, String> info = new HashMap<>();
            info.put("productId", order.productId);
            info.put("platOrderNo", order.pltOrderNum);
            info.put("quantity", String.valueOf(order.quantity));
            info.put("dbtOrderNo", order.orderNum);
            deliver(order.orderNum, info);
        }
        List<PayData> open = store.queryPlatformUnfinished();
        if (open.isEmpty()) {
            return;
        }
        // Open order numbers are joined with commas, e.g. A1 and A2 give "A1,A2", and asked about
        // in one server call.
        StringBuilder orderNos = new StringBuilder();
        for (PayData order : open) {
            orderNos.append(orderNos.length() == 0 ? "" : ",").append(order.orderNum);
        }
        GameIdProvider.qryPayStatus(orderNos.toString(), new NetCallback<PayQryStatusOut>() {
            @Override
            public void onSuccess(PayQryStatusOut out) {
                for (Map<String, String> state : out.getOrderList()) {
                    String orderNo = state.get("orderNo");
                    // Status "1" is paid: the row gets PAYSUCCESS with the server's platOrderNo
                    // and the order is delivered with the server's fields plus dbtOrderNo; "2"
                    // marks it failed in the store and in GooglePayManager; any other status
                    // leaves the row open.
                    if ("1".equals(state.get("status"))) {
                        store.updateStatusDetailed(orderNo, PaySqliteHelper.PayStatus.PAYSUCCESS, "", state.get("platOrderNo"), 0);
                        HashMap<String, String> info = new HashMap<>(state);
                        info.put("dbtOrderNo", orderNo);
                        deliver(orderNo, info);
                    } else if ("2".equals(state.get("status"))) {
                        store.updateStatus(orderNo, PaySqliteHelper.PayStatus.PAYFAIL, "server: not paid");
                        googlePayManager.markPayFailByOrderNo(orderNo);
                    }
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // Only logged; the rows stay open and are asked about again on a later setup.
                NetLogger.logWarn(TAG, "qryPayStatus failed---code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * Hands a server-confirmed order to the game once: an order the store already has as done is
     * not handed over again.
     */
    private void deliver(String orderNo, HashMap<String, String> info) {
        PaySqliteHelper store = PaySqliteHelper.getInstance(activity);
        List<PayData> rows = store.queryByOrderNum(orderNo);
        // Only the first row's status is read; status 1 stops a repeat hand-over, so the settle
        // and billing paths can both call this for one order.
        if (!rows.isEmpty() && rows.get(0).status == 1) {
            NetLogger.logDebug(TAG, "deliver---already done:" + orderNo);
            return;
        }
        PayPerformanceTracker.startSendProperty(orderNo);
        // The game is told before the row becomes PAYOVER, and the send status goes to the server
        // afterwards; a failed report is only logged.
        CallbackHandler.getInstance().onPlatSucceed(orderNo, new Gson().toJson(info));
        store.updateStatus(orderNo, PaySqliteHelper.PayStatus.PAYOVER, "");
        PayPerformanceTracker.reportSendProperty(true, orderNo);
        PayPerformanceTracker.reportAllScene(true, orderNo, "");
        // info.get gives null for keys the map lacks, e.g. receipt in the maps built by
        // settleOpenOrders' first pass.
        GameIdProvider.upSendStatus(orderNo, "1", info.get("platOrderNo"), "", info.get("receipt"), new NetCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean result) {
                NetLogger.logDebug(TAG, "upSendStatus success");
            }

            @Override
            public void onFailed(String code, String msg) {
                NetLogger.logWarn(TAG, "upSendStatus failed---code:" + code + ",msg:" + msg);
            }
        });
    }

    private final PayCallback payCallback = new PayCallback() {
        @Override
        public void doServerResult(boolean needCheck, final HashMap<String, String> payInfo, final Runnable onVerified) {
            // A missing dbtOrderNo becomes ""; quantity and type are parsed with fallbacks 1 and
            // 0.
            final String orderNo = payInfo.get("dbtOrderNo") == null ? "" : payInfo.get("dbtOrderNo");
            final String platOrderNo = payInfo.get("platOrderNo");
            final int quantity = AdTagEncoder.parseInt(payInfo.get("quantity"), 1);
            final int type = AdTagEncoder.parseInt(payInfo.get("type"), 0);
            NetLogger.logDebug(TAG, "doServerResult---orderNo:" + orderNo + ",needCheck:" + needCheck + ",first:" + (onVerified != null));
            final PaySqliteHelper store = PaySqliteHelper.getInstance(activity);
            // A non-null onVerified marks the first verification of this purchase: only then does
            // the row move to VERIFY and the answer change the store, the game or the server.
            // Without it the server is still asked, but a failure is only logged and a success
            // ignored.
            if (onVerified != null) {
                store.updateStatus(orderNo, PaySqliteHelper.PayStatus.VERIFY, "");
                PayPerformanceTracker.startOrderVerify(orderNo);
            }
            GameIdProvider.verifyOrder(PAY_CHANNEL, orderNo, platOrderNo, payInfo.get("productId"), type, payInfo.get("receipt"),
                    quantity, "", new app.payment.PayCallback<NetResultBean>() {
                        @Override
                        public void onStart() {
                            // The server could not be reached: the order stays in VERIFY until the
                            // next start resets it and the owned purchase is verified again.
                            NetLogger.logWarn(TAG, "verifyOrder postponed---orderNo:" + orderNo);
                        }

                        @Override
                        public void onSuccess(NetResultBean data) {
                            if (onVerified == null) {
                                return;
                            }
                            PayPerformanceTracker.reportOrderVerify(true, orderNo);
                            // The row records PAYSUCCESS with the purchase's platOrderNo and
                            // quantity before onVerified runs, so the store shows the order as
                            // paid when the billing side continues.
                            store.updateStatusDetailed(orderNo, PaySqliteHelper.PayStatus.PAYSUCCESS, "", platOrderNo, quantity);
                            onVerified.run();
                            // The currency saved at buy time wins; otherwise the purchase info's
                            // currency is used, which is null when that key is absent.
                            String currency = currencies.containsKey(orderNo) ? currencies.get(orderNo) : payInfo.get("currency");
                            // The price is parsed with fallback 0.0 and sent as a float, with the
                            // type sent as a string.
                            GameIdProvider.upPayStatus(orderNo, "1", platOrderNo, "", payInfo.get("receipt"),
                                    (float) AdTagEncoder.parseDouble(payInfo.get("price"), 0.0), currency, String.valueOf(type), quantity,
                                    new NetCallback<NetResultBean>() {
                                        @Override
                                        public void onSuccess(NetResultBean result) {
                                            NetLogger.logDebug(TAG, "upPayStatus success");
                                        }

                                        @Override
                                        public void onFailed(String code, String msg) {
                                            NetLogger.logWarn(TAG, "upPayStatus failed---code:" + code + ",msg:" + msg);
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            NetLogger.logWarn(TAG, "verifyOrder failed---orderNo:" + orderNo + ",code:" + code + ",msg:" + message);
                            if (onVerified == null) {
                                return;
                            }
                            PayPerformanceTracker.reportOrderVerify(false, orderNo);
                            PayPerformanceTracker.reportAllScene(false, orderNo, PayPerformanceTracker.orderVerify);
                            // A failed first verification marks the order failed in the row and in
                            // GooglePayManager and tells the game with this order number.
                            store.updateStatus(orderNo, PaySqliteHelper.PayStatus.PAYFAIL, message);
                            googlePayManager.markPayFailByOrderNo(orderNo);
                            CallbackHandler.getInstance().onPayFailed(orderNo, PAY_FAILED_TIPS);
                        }
                    });
        }

        @Override
        public void doEvent(HashMap<String, String> payInfo) {
            // The billing side's hand-over goes through deliver, so a repeated event for an order
            // whose row already has status 1 is skipped.
            deliver(payInfo.get("dbtOrderNo"), payInfo);
        }

        @Override
        public void onFail(String orderId, int resultCode, String resultMsg, String detailMsg) {
            NetLogger.logWarn(TAG, "pay failed---orderId:" + orderId + ",code:" + resultCode + ",detail:" + detailMsg);
            // Billing failures mark the row with the detail message, while the game gets
            // resultMsg.
            PaySqliteHelper.getInstance(activity).updateStatus(orderId, PaySqliteHelper.PayStatus.PAYFAIL, detailMsg);
            googlePayManager.markPayFailByOrderNo(orderId);
            CallbackHandler.getInstance().onPayFailed(orderId, resultMsg);
        }

        // Billing events go to GooglePayManager's own listener, not to this one.
        @Override
        public void onQueryInventory() {
        }

        @Override
        public void onPurchasesLoaded(List<Purchase> purchases) {
        }

        @Override
        public void onSetupFailed() {
        }

        @Override
        public void onTokenResult(String purchaseToken, BillingResult billingResult) {
        }
    };

    public void restorePurchases() {
        if (googlePayManager == null) {
            // Before setup the game still gets a reply, an empty list.
            CallbackHandler.getInstance().onStartRestoreStatic(new ArrayList<Map<String, String>>());
            return;
        }
        googlePayManager.restorePurchases(new ResultCallback<List<Map<String, String>>>() {
            @Override
            public void result(List<Map<String, String>> result) {
                CallbackHandler.getInstance().onStartRestoreStatic(result);
            }
        });
    }

    public String restoreProduct(String productId) {
        // An empty string before setup.
        return googlePayManager == null ? "" : googlePayManager.restoreProduct(productId);
    }

    public void getSubscriptionResult(String productId) {
        // Before setup no reply is sent at all.
        if (googlePayManager == null) {
            return;
        }
        googlePayManager.requestSubscriptionResult(productId, new SubscriptionResultCallback() {
            @Override
            public void getSubscriptionResultCallBack(String product, String orderId, int result, String expiryTime) {
                // The game gets product, result and expiry; the orderId is not passed on.
                CallbackHandler.getInstance().onGetSubscriptionResult(product, result, expiryTime);
            }
        });
    }

    public void loadProductInfo(String skus) {
        // Ignored before setup.
        if (googlePayManager != null) {
            googlePayManager.loadProductInfo(skus);
        }
    }

    public String getProductInfo(String productId) {
        return googlePayManager == null ? "" : googlePayManager.getProductInfoJson(productId);
    }

    public void queryRefundProduct() {
        GameIdProvider.queryRefundProduct(activity, new NetCallback<PayQryRefundProductOut>() {
            @Override
            public void onSuccess(PayQryRefundProductOut out) {
                CallbackHandler.getInstance().onGetRefundProduct(out.getProductList());
            }

            @Override
            public void onFailed(String code, String msg) {
                NetLogger.logWarn(TAG, "queryRefundProduct failed---code:" + code + ",msg:" + msg);
                // A failed query still answers the game, with an empty list.
                CallbackHandler.getInstance().onGetRefundProduct(new ArrayList<Map<String, String>>());
            }
        });
    }

    public void submitRefundFinish(final String orderNo) {
        GameIdProvider.submitRefundFinish(orderNo, new NetCallback<NetResultBean>() {
            @Override
            public void onSuccess(NetResultBean result) {
                // The local refund record is cleared only after the server accepts; on failure it
                // stays for a later submit.
                if (googlePayManager != null) {
                    googlePayManager.clearRefundOrder(orderNo);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                NetLogger.logWarn(TAG, "submitRefundFinish failed---code:" + code + ",msg:" + msg);
            }
        });
    }
}
