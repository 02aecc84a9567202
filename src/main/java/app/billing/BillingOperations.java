/*
 * Declares the product lookup, purchase launch and owned-purchase queries, which the SkuDetails
 * and ProductDetails billing implementations both provide.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import java.util.List;


public interface BillingOperations {

    void queryProductDetails(BillingClient mGooglePayHelper, String productType, List<String> productIdList, ProductQueryCallback callback);

    /**
     * productDetails must come from the same implementation's queryProductDetails.
     */
    void launchPurchase(BillingClient mGooglePayHelper, Activity activity, String oid, Object productDetails,String userId);

    void queryPurchases2(BillingClient mGoogleBillingClient, PurchaseCallback callback);

}
