/*
 * Listener for purchase results with their BillingResult, plus an isEnabled flag that the listener
 * reports.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseCallback {
    boolean isEnabled();
    void onPurchases(BillingResult billingResult, List<Purchase> purchases);
}
