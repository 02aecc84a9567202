/*
 * Wraps a Google Play BillingClient to connect, query product details and owned purchases, launch
 * purchases, and acknowledge or consume purchase tokens, reporting results to a PayCallback. Each
 * query, purchase launch, acknowledge and consume call goes through executeServiceRequest. That
 * method runs the call at once when connected, queues it while a connection is in progress, or
 * starts a connection that runs it on success. After a successful setup a BillingOperations
 * strategy (BillingManagerV6 or BillingManagerV4) is chosen and used for product queries, purchase
 * queries and launches. Purchase updates and purchase-query results both end in
 * onPurchasesUpdated2 on the main thread, which keeps only signature-verified purchases and
 * reports failures for the current product id. initialize must run first, since it creates the
 * client and sets the context, key and callback.
 */
package com.common.ad;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.common.pay.PayData;
import com.common.pay.PaySqliteHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.common.pay.PayPerformanceTracker;
import app.billing.ProductInfoCallback;
import app.billing.ProductQueryCallback;
import app.billing.PurchaseCallback;
import app.billing.BillingManagerV4;
import app.billing.BillingManagerV6;
import app.billing.BillingOperations;
import app.payment.NetLogger;

/**
 * 谷歌商品支付帮助类
 */
public class GooglePayHelper implements PurchasesUpdatedListener {

    private static final String TAG = "PayModule-PayManagerGoogle-GooglePayHelper";
    /**
     * Static, so the key from the latest initialize call is the one every instance verifies
     * signatures with; it stays empty until initialize runs.
     */
    private static String publicKey = "";
    /**
     * Signature-verified purchases from the most recent update; onPurchasesUpdated2 clears it and
     * handlePurchase refills it before it is handed to onPurchasesLoaded.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    private BillingClient billingClient;
    private BillingOperations billingState;
    /**
     * Requests that arrived while serviceConnecting was true; they are run and cleared only after
     * a setup result equal to OK, so after a failed setup they stay queued until a later
     * successful one.
     */
    private List<Runnable> pendingRunnables = new ArrayList<>(); //缓存服务连接前的请求
    /**
     * Tokens already passed to acknowledgePurchase or consumeAsync; created on first use and
     * shrunk only by removeConsumingToken, so a token is sent once until it is removed.
     */
    private Set<String> consumingTokens;
    // loading or connecting to be thread safe
    private volatile boolean serviceConnecting;
    /**
     * True from a setup result equal to OK until a disconnect or release; executeServiceRequest
     * reads it to decide whether to run a request at once.
     */
    private volatile boolean isReady;
    /**
     * Set from the activity in initialize; queryCountryApiType opens assets through it when
     * product details are mapped.
     */
    private Context context;
    private Map<String, String> countryCurrencyMap;
    private PayCallback callback;//支付回调
    /**
     * Code of the most recent setup result; it starts as SERVICE_DISCONNECTED, so onResume skips
     * the purchase query until a setup has reported OK.
     */
    private int responseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;//回调结果
    /**
     * Product id of the purchase last started by initiatePurchaseFlow2; onPurchasesUpdated2
     * reports cancels and failures only while it is non-empty.
     */
    private String currentOrderId = "";//当前计费点ID
    /**
     * Failure listener from the most recent initiatePurchaseFlow2 call, used by
     * onPurchasesUpdated2.
     */
    private PayFailCallback failCallback;

    /**
     * Chooses the strategy after setup: BillingManagerV6 when the client's feature check compares
     * equal to OK, otherwise BillingManagerV4. Every later product query, purchase query and
     * launch calls the chosen object, so this must run before any queued request.
     */
    private void updateProductDetailsState() {
        BillingResult productDetailsResult = this.billingClient.oEW("fff");
        logDebug("product_details Result: " + productDetailsResult);
        if (productDetailsResult.AYIi() == BillingClient.BillingResponseCode.OK) {
            billingState = new BillingManagerV6();
        } else {
            billingState = new BillingManagerV4();
        }
    }

    /**
     * 是否支持订阅
     */
    public boolean areSubscriptionsSupported2() {
        // The result of this check is what queryPurchases reports through its callback's
        // isEnabled.
        BillingResult billingResult = billingClient.oEW(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.AYIi() != BillingClient.BillingResponseCode.OK) {
            logDebug("areSubscriptionsSupported() got an error response: " + billingResult);
        }
        return billingResult.AYIi() == BillingClient.BillingResponseCode.OK;
    }

    private void logDebug(String msg) {
        NetLogger.logDebug(TAG, msg);
    }

    /**
     * 验证购买签名（Verifies that the purchase was signed correctly for this developer's public key.）
     *
     * @param signedData the signed JSON string (signed, not encrypted)
     * @param signature  the signature for the data, signed with the private key
     */
    private boolean verifyPurchaseSignature(String signedData, String signature) {
        try {
            // An IOException counts as a failed check, so handlePurchase drops the purchase.
            return SignatureVerifier.verifyPurchase(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Adds the purchase to the purchases list only when its signed data and signature verify
     * against publicKey; an unverified purchase is logged and left out, so onPurchasesLoaded does
     * not receive it.
     */
    private void handlePurchase(Purchase purchase) {
        // Verify signature
        if (!verifyPurchaseSignature(purchase.ql(), purchase.mc())) {
            NetLogger.logWarn(TAG, "支付失败: 支付商品验签失败 ，请检查项目中Base64EncodedPublicKey值是否正确");
            logDebug("Got a purchase: " + purchase + "; but signature is bad. Skipping...");
            return;
        }
        logDebug("Got a verified purchase: " + purchase);
        purchases.add(purchase);
    }

    /**
     * Initializing frequently accessed Manager's variables
     *
     * @param base64PublicKey key from GooglePlay console
     */
    public void initialize(Activity activity, String base64PublicKey, PayCallback callback) {

        // Context, key and callback are set before startConnection, because its success runnable
        // calls callback.onQueryInventory.
        context = activity;
        publicKey = base64PublicKey;
        this.callback = callback;

        // The builder receives this object, so purchase results come back through the jAwr
        // override further down.
        billingClient = BillingClient.mc(activity)
                .ql(PendingPurchasesParams.ql().AYIi().jAwr())
                .oEW(this).jAwr();
        // A successful first setup triggers onQueryInventory; a failed one reports onSetupFailed
        // instead.
        startConnection(new Runnable() {
            @Override
            public void run() {
                logDebug("Setup successful. Querying inventory.");
                GooglePayHelper.this.callback.onQueryInventory();
            }
        });
    }

    public void onResume() {
        logDebug("onResume the manager.");
        // Returns when initialize has not run or the last setup did not report OK; otherwise
        // refreshes owned purchases, which end in onPurchasesLoaded.
        if (billingClient == null || getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }

        queryPurchases();
    }

    /**
     * Marks a connection as in progress and starts it. On OK the strategy is chosen, the flags are
     * updated, executeOnSuccess runs, then every queued request runs and the queue is emptied. On
     * any other code the flags are reset and onSetupFailed is reported. A disconnect only clears
     * the flags, so the next request through executeServiceRequest reconnects.
     */
    public void startConnection(final Runnable executeOnSuccess) {
        serviceConnecting = true;
        this.billingClient.ilwk(new BillingClientStateListener() {

            // Set once executeOnSuccess has run, so a repeated OK result on this listener returns
            // early; it stays false when executeOnSuccess is null.
            public boolean alreadyRun = false;

            @Override
            public void jAwr(@NonNull BillingResult billingResult) {

                if (alreadyRun) {
                    logDebug("onBillingSetupFinished. alReadyRun, return.");
                    return;
                }

                logDebug("Setup finished. Response code: " + billingResult.AYIi());

                if (billingResult.AYIi() == BillingClient.BillingResponseCode.OK) {
                    // The strategy must exist before executeOnSuccess or queued requests run,
                    // since they call into billingState.
                    updateProductDetailsState();
                    isReady = true;
                    serviceConnecting = false;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                        alreadyRun = true;
                    }

                    // Queued requests run after executeOnSuccess, in the order
                    // executeServiceRequest added them.
                    if (!pendingRunnables.isEmpty()) {
                        logDebug(" run cache runnable  ");
                        for (Runnable runnable : pendingRunnables) {
                            runnable.run();
                        }
                        pendingRunnables.clear();
                    }

                } else {
                    isReady = false;
                    serviceConnecting = false;
                    if (callback != null) {
                        callback.onSetupFailed();
                    }
                }
                // Stored last, so code inside executeOnSuccess or the queued requests still sees
                // the previous value through getResponseCode.
                responseCode = billingResult.AYIi();
            }

            @Override
            public void onBillingServiceDisconnected() {
                logDebug("onBillingServiceDisconnected");
                isReady = false;
                serviceConnecting = false;
            }
        });
    }

    /**
     * 执行异步任务前先判断seup是否已执行，如果未初始化则先初始化完毕在执行
     *
     * @param runnable 回调执行
     */
    private void executeServiceRequest(Runnable runnable) {
        // Three cases: when connected the request runs now; while connecting it is queued for the
        // setup callback; otherwise a new connection starts with it as the success action, so it
        // runs after an OK setup and is not run if that setup fails.
        if (isReady) {
            // 执行异步操作
            runnable.run();
        } else if (serviceConnecting) {
            // 缓存异步操作，等待初始化完毕并执行
            logDebug("executeServiceRequest is service connecting");
            pendingRunnables.add(runnable);
        } else {
            // 重头再来一整套，init - check - execute
            startConnection(runnable);
        }
    }

    public static void notifyFail(final String orderId, final int resultCode, final String resultMsg,
                                  final String detailMsg, final PayFailCallback callback) {
        // Delivers onFail on the main thread, directly when already there and otherwise posted
        // through a main-looper Handler; a null callback does nothing.
        if (callback != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                callback.onFail(orderId, resultCode, resultMsg, detailMsg);
            } else {// 非主线程则放在主线程使用(If it's not main thread, put it into main thread)
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.onFail(orderId, resultCode, resultMsg, detailMsg);
                    }
                });
            }
        }
    }

    public static void notifyFailWithCode(String orderId, String resultMsg, String detailMsg, PayFailCallback callback) {
        // Every failure other than a user cancel in onPurchasesUpdated2 goes through here with the
        // fixed code 30001.
        notifyFail(orderId, 30001, resultMsg, detailMsg, callback);
    }

    public void queryProductDetailsInternal(final String sku, final List<String> skuList, final ProductQueryCallback callback) {
        // Defers the strategy's product query until connected; the ProductQueryCallback has a
        // handler for each of the two result forms.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                billingState.queryProductDetails(billingClient, sku, skuList, callback);
            }
        });
    }

    /**
     * Turns either result form into ProductInfo items and hands the list to productInfoCallback.
     * When the result is not OK or the list is null or empty, productInfoCallback is not called at
     * all.
     */
    public void queryProductDetails(String sku, final List<String> skuList, final ProductInfoCallback productInfoCallback) {
        queryProductDetailsInternal(sku, skuList, new ProductQueryCallback() {
            @Override
            public void onProductDetails(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                if ((billingResult.AYIi() == BillingClient.BillingResponseCode.OK) && productDetailsList != null && !productDetailsList.isEmpty()) {
                    NetLogger.logDebug(TAG, "加载查询商品详情成功 ： queryProductDetails onProductDetailsResponse ");
                    List<ProductInfo> list = new ArrayList<>();
                    for (ProductDetails productDetails : productDetailsList) {
                        if (productDetails == null) {
                            continue;
                        }
                        String priceNum = "";
                        String priceCountryCode = "";
                        // In-app items take price and country from AYIi(); when it is null both
                        // stay empty.
                        if (TextUtils.equals(productDetails.oEW(), BillingClient.SkuType.INAPP)) {//商品类型 -> 非订阅类商品
                            if (productDetails.AYIi() != null) {
                                priceNum = productDetails.AYIi().jAwr();
                                priceCountryCode = productDetails.AYIi().ql();
                            }
                        } else if (TextUtils.equals(productDetails.oEW(), BillingClient.SkuType.SUBS)) { //商品类型 -> 订阅类商品
                            //订阅
                            if (productDetails.Ef() != null) {
                                // Only the first entry of Ef() is read; its pricing phases supply
                                // the price, period and country.
                                List<ProductDetails.PricingPhase> pricingPhases =
                                        productDetails.Ef().get(0).AYIi()
                                                .jAwr();
                                long currentCost = 0;
                                for (ProductDetails.PricingPhase billingPhase : pricingPhases) {
                                    //取价格最高的计费阶段
                                    if (currentCost <= billingPhase.ql()) {
                                        priceNum = billingPhase.AYIi();
                                        currentCost = billingPhase.ql();
                                    }
                                }

                                //订阅周期
                                String subsPeroidcal = pricingPhases.get(0).jAwr();
                                // 打印订阅周期
                                logDebug("订阅商品ID ： " + productDetails.ql() + ",订阅周期： " +
                                        (TextUtils.isEmpty(subsPeroidcal) ? "未知订阅周期" : GooglePayManager.getSubsPeriodName(subsPeroidcal)));

                                // Falls back to the first phase when the selected price string is
                                // empty.
                                if (TextUtils.isEmpty(priceNum)) {//价格为空，取第一个计费阶段价格
                                    priceNum = pricingPhases.get(0).AYIi();
                                }
                                // The country code always comes from the first phase.
                                priceCountryCode = pricingPhases.get(0).oEW();//商品对应国家代码
                            }
                        }
                        logDebug("onProductDetailsResponse---priceNum :" + priceNum + ", priceCountryCode : " + priceCountryCode);

                        // 可能包含 货币单位
                        Pattern pattern = Pattern.compile("(\\d.*\\d)");
                        Matcher matcher = pattern.matcher(priceNum);
                        if (matcher.find()) {
                            priceNum = matcher.group(1);
                        }

                        ProductInfo iProductInfo = new ProductInfo();
                        iProductInfo.setSku(productDetails.ql());
                        iProductInfo.setTitle(productDetails.TorteTor());
                        iProductInfo.setDescription(productDetails.jAwr());
                        iProductInfo.setPrice(priceNum);
                        iProductInfo.setPriceCountryCode(priceCountryCode);//商品所在国家代码
                        // ApiCode repeats the country code; ApiType is the value mapped to that
                        // code in google-currency.json, or empty when the code is absent.
                        iProductInfo.setPriceCountryApiCode(priceCountryCode);//商品所对应的google国家代码
                        iProductInfo.setPriceCountryApiType(queryCountryApiType(priceCountryCode));//google国家编码对应google国家srdc
                        list.add(iProductInfo);
                    }
                    if (productInfoCallback != null) {
                        productInfoCallback.onProductInfo(list);
                    }
                }

            }

            @Override
            public void onSkuDetails(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                if ((billingResult.AYIi() == BillingClient.BillingResponseCode.OK) && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    NetLogger.logDebug(TAG, "加载查询商品详情成功 ： queryProductDetails onSkuDetailsResponse ");
                    List<ProductInfo> list = new ArrayList<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (skuDetails == null) {
                            continue;
                        }
                        // Starts as the full price string, so it is kept unchanged when the digit
                        // pattern finds no match.
                        String priceNum = skuDetails.TorteTor();
                        Pattern pattern = Pattern.compile("(\\d.*\\d)");
                        Matcher matcher = pattern.matcher(skuDetails.TorteTor());
                        if (matcher.find()) {
                            priceNum = matcher.group(1);
                        }
                        // The period is only logged and does not affect the ProductInfo.
                        if (TextUtils.equals(BillingClient.SkuType.SUBS, skuDetails.oqI())) {
                            logDebug("订阅商品ID ： " + skuDetails.poqo() + ",订阅周期： " +
                                    (TextUtils.isEmpty(skuDetails.hcJ()) ? "未知订阅周期" : GooglePayManager.getSubsPeriodName(skuDetails.hcJ())));
                        }
                        ProductInfo iProductInfo = new ProductInfo();
                        iProductInfo.setSku(skuDetails.poqo());
                        iProductInfo.setTitle(skuDetails.jWRoW());
                        iProductInfo.setDescription(skuDetails.jAwr());
                        iProductInfo.setPrice(priceNum);
                        iProductInfo.setPriceCountryCode(skuDetails.Row());//商品所在国家代码
                        iProductInfo.setPriceCountryApiCode(skuDetails.Row());//商品所对应的google国家代码
                        iProductInfo.setPriceCountryApiType(queryCountryApiType(skuDetails.Row()));//google国家编码对应google国家srdc
                        list.add(iProductInfo);
                    }
                    if (productInfoCallback != null) {
                        productInfoCallback.onProductInfo(list);
                    }
                }
            }
        });


    }

    public void queryPurchases() {
        logDebug("queryPurchases");
        // Runs the strategy's owned-purchase query once connected; results go to
        // onQueryPurchasesResult, and isEnabled reports subscription support at the time it is
        // called.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                billingState.queryPurchases2(billingClient, new PurchaseCallback() {
                    @Override
                    public void onPurchases(BillingResult billingResult, List<Purchase> purchasesList) {
                        onQueryPurchasesResult(billingResult, purchasesList);
                    }

                    @Override
                    public boolean isEnabled() {
                        return areSubscriptionsSupported2();
                    }
                });
            }
        });
    }

    public void initiatePurchaseFlow2(final Activity activity, final String productId, final Object skuDetails, PayFailCallback failCallback) {
        if (skuDetails == null) {
            logDebug("initiatePurchaseFlow()根据产品详情想谷歌发起购买失败，参数skuDetails为空");
            return;
        }
        // failCallback and the product id are stored before launching so onPurchasesUpdated2 can
        // report a cancel or failure for this product; a null skuDetails returns before either
        // changes.
        this.failCallback = failCallback;
        currentOrderId = productId;//当前支付的商品所对应的计费点ID
        List<PayData> localCashedPayDatas = PaySqliteHelper.getInstance(activity).queryByOrderNum(productId);
        // The orderSign of the first locally stored PayData row for this product id becomes the
        // account id, or empty when no row exists; with several rows only the first counts.
        final String accountId = localCashedPayDatas.size() > 0 ? localCashedPayDatas.get(0).orderSign : "";
        logDebug("initiatePurchaseFlow---accountId:" + accountId);
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                billingState.launchPurchase(billingClient, activity, productId, skuDetails, accountId);
            }
        });
    }

    // 确认非消耗型商品
    public void acknowledgePurchase(final String purchaseToken) {
        logDebug("开始通知此非消耗商品 acknowledgePurchase---purchaseToken:" + purchaseToken);
        // A token already in the set is skipped, so repeated calls acknowledge it once; the result
        // reaches callback.onTokenResult on the main thread.
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(purchaseToken)) {
            logDebug("Token was already scheduled to be consumed - skipping...");
            return;
        }
        // Recorded before the request is queued, so a second call made while a connection is
        // pending is also skipped.
        consumingTokens.add(purchaseToken);
        final AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void jAwr(final BillingResult billingResult) {
                logDebug("onAcknowledgePurchaseResponse---billingResult.getResponseCode():" + billingResult.AYIi());
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onTokenResult(purchaseToken, billingResult);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTokenResult(purchaseToken, billingResult);
                        }
                    });
                }
            }
        };
        // The params are built inside the runnable, so the request is sent only once the client is
        // connected.
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.AYIi().AYIi(purchaseToken)
                        .jAwr();
                billingClient.jAwr(acknowledgeParams, acknowledgeListener);
            }
        });
    }

    // 消耗一次性商品
    public void consumeAsync(final String purchaseToken) {
        logDebug("开始消耗此一次性商品 consumeAsync---purchaseToken:" + purchaseToken);
        // Shares the set with acknowledgePurchase: a token sent to either method is skipped by
        // both until removeConsumingToken clears it.
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(purchaseToken)) {
            logDebug("当前商品已被消耗 Token was already scheduled to be consumed - skipping...");
            return;
        }
        consumingTokens.add(purchaseToken);
        final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void jAwr(final BillingResult billingResult, final String token) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Reports with the token handed to the listener rather than the captured
                    // purchaseToken.
                    callback.onTokenResult(token, billingResult);
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTokenResult(token, billingResult);
                        }
                    });
                }
            }
        };
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ConsumeParams consumeParams = ConsumeParams.AYIi().AYIi(purchaseToken).jAwr();
                billingClient.AYIi(consumeParams, consumeListener);
            }
        });
    }

    public void removeConsumingToken(String purchaseToken) {
        // Lets a token be acknowledged or consumed again; a token not in the set is ignored.
        if (consumingTokens != null && consumingTokens.contains(purchaseToken)) {
            consumingTokens.remove(purchaseToken);
        }
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public void release() {
        // Clears isReady but not serviceConnecting; a later request through executeServiceRequest
        // starts a new connection on the same client when serviceConnecting is false.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        isReady = false;
    }

    //处理google 支付完成回调
    @Override
    public void jAwr(final BillingResult billingResult, @Nullable final List<Purchase> purchasesList) {
        // Purchase results can arrive off the main thread; they are moved there so
        // onPurchasesUpdated2 and the callbacks it calls run on it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onPurchasesUpdated2(billingResult, purchasesList);
        } else {// 非主线程则放在主线程使用(If it's not main thread, put it into main thread)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    onPurchasesUpdated2(billingResult, purchasesList);
                }
            });
        }
    }

    private void onPurchasesUpdated2(final BillingResult billingResult, @Nullable final List<Purchase> purchasesList) {
        logDebug("doOnPurchasesUpdated---billingResult:" + billingResult.AYIi());
        // The list is rebuilt on every update, so onPurchasesLoaded receives only purchases from
        // this result.
        purchases.clear();
        if (billingResult.AYIi() == BillingClient.BillingResponseCode.OK) {//OK
            if (purchasesList != null) {
                // Each purchase passes through handlePurchase; onPurchasesLoaded is still called
                // when signature checks leave the list empty.
                for (Purchase purchase : purchasesList) {
                    handlePurchase(purchase);
                }
                //获取到回调
                callback.onPurchasesLoaded(purchases);
            } else if (!currentOrderId.equals("")) {//发起支付没有拿到回调数据进行失败回调
                // An OK result without a list counts as a failed payment for the current product,
                // reported to the tracker and failCallback.
                PayPerformanceTracker.reportOrderVerify(false, currentOrderId);
                PayPerformanceTracker.reportAllScene(false, currentOrderId, PayPerformanceTracker.payResult);
                notifyFailWithCode(currentOrderId, PayManager.PAY_FAILED_TIPS, PayManager.PAY_FAILED_TIPS, failCallback);
            }
        } else if (billingResult.AYIi() == BillingClient.BillingResponseCode.USER_CANCELED) {
            NetLogger.logWarn(TAG, "支付失败:用户取消支付 onPurchasesUpdated() - user cancelled ");
            if (!currentOrderId.equals("")) {
                PayPerformanceTracker.reportOrderVerify(false, currentOrderId);
                PayPerformanceTracker.reportAllScene(false, currentOrderId, PayPerformanceTracker.payResult);
                // A cancel carries its own code 30003 and message, unlike the generic failure
                // path.
                notifyFail(currentOrderId, 30003, PayManager.USER_CANCELED_TIPS, PayManager.USER_CANCELED_TIPS, failCallback);//用户取消
            }
        } else {
            NetLogger.logWarn(TAG, "支付失败:具体原因参照 google error code " + billingResult.AYIi());
            // For any other code the raw value goes into detailMsg, so callers can tell the cases
            // apart.
            if (!currentOrderId.equals("")) {
                //支付没有拿到回调数据进行失败回调
                notifyFailWithCode(currentOrderId, PayManager.PAY_FAILED_TIPS, "unknown resultCode:" + billingResult.AYIi(), failCallback);
                PayPerformanceTracker.reportOrderVerify(false, currentOrderId);
                PayPerformanceTracker.reportAllScene(false, currentOrderId, PayPerformanceTracker.payResult);
            }
        }
    }

    //处理查询已购买商品回调
    private void onQueryPurchasesResult(final BillingResult result, final List<Purchase> purchases) {
        // Stops on a missing client or a non-OK result; otherwise reuses the purchase-update path
        // so queried purchases get the same signature check and onPurchasesLoaded delivery.
        NetLogger.logDebug(TAG, "已拥有商品查询结束 queryPurchases ");
        // Have we been disposed of in the meantime?If so,just quit.
        if ((billingClient == null) || (result.AYIi() != BillingClient.BillingResponseCode.OK)) {
            logDebug("Billing client was null or result code (" + result.AYIi() + ") was bad - quitting");
            return;
        }

        logDebug("Query inventory was successful.");

        // Update purchases inventory with new list of purchases
        this.purchases.clear();

        // A locally built OK result makes jAwr treat the queried list like a fresh purchase
        // update.
        BillingResult iSKuDetailsResult = BillingResult.ql().ql(BillingClient.BillingResponseCode.OK).jAwr();
        jAwr(iSKuDetailsResult, purchases);
    }

    /**
     * 根据google返回的订单所在国家编码进行获取对应的支付对应国家货币单位的srdc
     */
    private String queryCountryApiType(String priceCountryApiCode) {
        NetLogger.logDebug(TAG, "queryCountryApiTypeByCode priceCountryApiCode = " + priceCountryApiCode);
        // Loads google-currency.json once and caches the map; if no map results, the next call
        // tries again.
        if (countryCurrencyMap == null) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                AssetManager assetManager = context.getResources().getAssets();
                InputStream inputStream = assetManager.open("google-currency.json");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String readLine;
                // Lines are joined without separators before the whole text is parsed.
                while ((readLine = bufferedReader.readLine()) != null) {
                    stringBuilder.append(readLine);
                }
                bufferedReader.close();
                inputStreamReader.close();
                inputStream.close();
            } catch (final Exception e) {
                // Error occurred when opening raw file for reading.
                e.printStackTrace();
                NetLogger.logDebug(TAG, "queryCountryApiTypeByCode read google-currency.json exception");
            }
            String json = stringBuilder.toString();
            countryCurrencyMap = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        // Returns the mapped value for the country code, or empty when the map is missing or has
        // no such key.
        return countryCurrencyMap != null && countryCurrencyMap.containsKey(priceCountryApiCode) ? countryCurrencyMap.get(priceCountryApiCode) : "";
    }

}
