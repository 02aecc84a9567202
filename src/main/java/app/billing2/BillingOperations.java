package app.billing2;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import app.billing.ProductQueryCallback;
import app.billing.PurchaseCallback;

public interface BillingOperations {

    void queryProductDetails(BillingClient mGooglePayHelper, String productType, List<String> productIdList, ProductQueryCallback callback);

    void launchPurchase(BillingClient mGooglePayHelper, Activity activity, String oid, Object productDetails,String userId);

    void queryPurchases2(BillingClient mGoogleBillingClient, PurchaseCallback callback);

}
