/*
 * Receives the outcome of a billing product query: onProductDetails gets ProductDetails results
 * and onSkuDetails gets SkuDetails results, each with its BillingResult; only the SkuDetails list
 * may be null.
 */
package app.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface ProductQueryCallback {
    void onProductDetails(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList);

    void onSkuDetails(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList);

}
