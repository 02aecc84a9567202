package com.common.ad;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives events from GooglePayHelper; onPurchasesLoaded and onTokenResult arrive on the main
 * thread.
 */
public interface PayCallback {

    void onQueryInventory();

    void onPurchasesLoaded(List<Purchase> purchases);

    void onSetupFailed();

    void onTokenResult(String purchaseToken, BillingResult billingResult);

}
