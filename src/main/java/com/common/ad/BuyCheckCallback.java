/*
 * PayManager.pay answers with a new order, the owned order, or a retry.
 */
package com.common.ad;

/**
 * Answer of GooglePayManager.checkAlreadyBuy.
 */
public interface BuyCheckCallback {
    void allowBuy();

    void isAlreadyBuy(DBTGoogleBean bean);

    void onRetryPay();
}
