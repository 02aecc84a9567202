package com.common.ad;

/**
 * Told when a purchase ends without being paid (GooglePayHelper.notifyFail); always on the main
 * thread.
 */
public interface PayFailCallback {
    /**
     * orderId is the order number that the local order store is keyed on.
     */
    void onFail(String orderId, int resultCode, String resultMsg, String detailMsg);
}
