package com.common.ad;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;

/**
 * Receives events from GooglePayHelper; onPurchasesLoaded and onTokenResult arrive on the main
 * thread. GooglePayManager also hands each purchase to the pay side through doServerResult and
 * doEvent, and reports failures through onFail; GooglePayHelper's own listener leaves those out.
 */
public interface PayCallback extends PayFailCallback {

    void onQueryInventory();

    void onPurchasesLoaded(List<Purchase> purchases);

    void onSetupFailed();

    void onTokenResult(String purchaseToken, BillingResult billingResult);

    /**
     * Has the pay server check a purchase; onVerified (null when only re-reporting) runs once the
     * server accepted it.
     */
    default void doServerResult(boolean needCheck, HashMap<String, String> payInfo, Runnable onVerified) {
    }

    /**
     * Hands a verified purchase to the game.
     */
    default void doEvent(HashMap<String, String> payInfo) {
    }

    @Override
    default void onFail(String orderId, int resultCode, String resultMsg, String detailMsg) {
    }

}
