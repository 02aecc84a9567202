package com.android.billingclient.api;

/** Stand-in for Google Play Billing's PurchasesResponseListener (see BillingClient). */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, java.util.List<Purchase> purchases);
}
