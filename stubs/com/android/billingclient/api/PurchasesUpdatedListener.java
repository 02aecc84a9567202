package com.android.billingclient.api;

/** Stand-in for Google Play Billing's PurchasesUpdatedListener (see BillingClient). */
public interface PurchasesUpdatedListener {
    /**
     * The Play Billing interface names this method onPurchasesUpdated; this stub names it jAwr.
     */
    void jAwr(BillingResult billingResult, java.util.List<Purchase> purchases);
}
