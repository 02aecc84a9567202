package com.common.route.pay.callback;

/**
 * PayStatisticUtil's query_subs events take these same four values.
 */
public interface SubscriptionResultCallback {
    /**
     * result: 1 subscribed, 2 expired; expiryTime as "yyyy-MM-dd HH:mm:ss".
     */
    void getSubscriptionResultCallBack(String productId, String orderId, int result, String expiryTime);
}
