package com.common.route.pay;

import provider.PlatformBase;

/**
 * Payment as the game asks for it. Results reach the game as events (startNewOrderCallback,
 * platSucceedCallback, payFailedCallback, startRestoreStaticCallback,
 * getSubscriptionResultCallBack, getRefundProductCallback).
 */
public interface PayProvider extends PlatformBase {
    /**
     * Returns nothing. The outcome arrives as the events listed above.
     */
    void pay(String productId, String bizInfo);

    void restorePurchases();

    String restoreProduct(String productId);

    void getSubscriptionResult(String productId);

    /**
     * Asks the store for the prices of these products (ids separated by ':').
     */
    void loadProductInfo(String skus);

    /**
     * The product's Google price as JSON, or "" until the prices have come back.
     */
    String getProductInfo(String productId);

    void queryRefundProduct();

    void submitRefundFinish(String orderNo);
}
