/*
 * Implements BillingOperations on the Play Billing ProductDetails calls. queryProductDetails wraps
 * each id in a QueryProductDetailsParams.Product of the given type and returns the library's
 * result unchanged. launchPurchase builds a one-entry product list, adding an offer token for
 * subscription products that carry one. It then starts the flow and reports the launch outcome to
 * PayPerformanceTracker. queryPurchases2 queries in-app purchases, and when the callback is
 * enabled it also queries subscriptions. The merged list goes to one onPurchases call, and the
 * error paths only log.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import app.payment.NetLogger;
import com.common.pay.PayPerformanceTracker;

public class BillingManagerV6 implements BillingOperations {

    private String logTag = "PayModule-PayManager-GooglePayVersion6";

    @Override
    public void queryProductDetails(BillingClient client, String productType, List<String> productList, ProductQueryCallback callback) {

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();

        // Each id becomes one Product entry: the id is passed to AYIi and productType to ql. An
        // empty productList yields an empty product list.
        for (String subSku : productList) {
            products.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .AYIi(subSku)
                            .ql(productType)
                            .build()
            );
        }
        // 查询产品 将要查询的 sku 设置进去
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(products)
                .build();

        // The result and list go to the callback unchanged; success or failure is left to the
        // caller.
        client.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult builtInPaymentResult, List<ProductDetails> list) {
                callback.onProductDetails(builtInPaymentResult,list);
            }
        });
    }

    @Override
    public void launchPurchase(BillingClient client, Activity activity, String oid, Object productDetails,String userId) {

        // productDetails must be a ProductDetails from this class's queryProductDetails; a
        // SkuDetails from the V4 path would throw ClassCastException.
        ProductDetails mProductDetails = (ProductDetails) productDetails;
        NetLogger.logDebug(logTag,"根据产品详情想谷歌发起购买：initiatePurchaseFlow() " + mProductDetails.toString());

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        // oEW() is compared with "subs", so only subscription products take the offer-token
        // branch. All other values fall through to the plain entry below.
        if ("subs".equals(mProductDetails.oEW())) {
            //有的金额订阅商品需要指定第一个基础金额
            if (mProductDetails.Ef() != null) {
                // Uses the first element of Ef(), cast to ProductDetails.Ef_2, and passes its
                // jAwr() as the offer token. get(0) requires a non-null Ef() to hold at least one
                // entry.
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                .setProductDetails(mProductDetails)
                                // offer token of the first subscription offer
                                .setOfferToken(((ProductDetails.Ef_2) mProductDetails.Ef().get(0))
                                        .jAwr())
                                .build()
                );
            } else {
                // Subscription products whose Ef() is null are sent without an offer token.
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(mProductDetails)
                                .build()
                );
            }
        } else {
            // Non-subscription products never get an offer token.
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(mProductDetails)
                            .build()
            );
        }

        // userId goes to AYIi and oid to ql; the list always holds exactly one
        // ProductDetailsParams.
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder()
                .AYIi(userId)
                .ql(oid)
                .setProductDetailsParamsList(productDetailsParamsList);

        BillingResult billingResult = client.launchBillingFlow(activity, builder.build());
        // A null result counts as a failed launch. Either branch reports only whether the flow
        // could be started, not whether payment completed. startPayResult runs only after a
        // successful launch.
        if(billingResult == null || billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK){
            //上报g谷歌支付：调起支付失败
            PayPerformanceTracker.reportCallPaySdk(false,oid);
            //上报g谷歌支付：调起支付失败  统计支付埋点图表前置
            PayPerformanceTracker.reportBeforePay(false,oid, PayPerformanceTracker.callPaySdkApi);
            //上报为全场景未知错误
            PayPerformanceTracker.reportAllScene(false,oid, PayPerformanceTracker.callPaySdkApi);
        }else{
            //上报g谷歌支付：调起支付成功
            PayPerformanceTracker.reportCallPaySdk(true,oid);
            //上报g谷歌支付：调起支付成功  统计支付埋点图表前置
            PayPerformanceTracker.reportBeforePay(true,oid, "");
            //开始执行上报支付结果的定时任务
            PayPerformanceTracker.startPayResult(oid);
        }
    }

    @Override
    public void queryPurchases2(BillingClient mGoogleBillingClient, PurchaseCallback callback) {
        NetLogger.logDebug(logTag, "开始查询已拥有商品 queryPurchases");

        // Taken before the in-app query so the logged time measures only that first round trip.
        final long startTime = System.currentTimeMillis();
        // 查询已拥有商品：是一次性商品  这里Param type 这里代表商品类型 我们是一次性商品 所以为inapp
        mGoogleBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                // 这里是查询回调
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> inAppPurchaseList) {

                        NetLogger.logDebug(logTag, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");

                        // SUBS是订阅商品
                        // 查询已订阅商品
                        if (callback.isEnabled()) {
                            NetLogger.logDebug(logTag, "support subscriptions");
                            mGoogleBillingClient.queryPurchasesAsync(
                                    QueryPurchasesParams.newBuilder()
                                            .setProductType("subs")
                                            .build(),
                                    new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(@NonNull BillingResult subsResult,
                                                                  @NonNull List<Purchase> subscriptionPurchasesList) {
                                            if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                // Subscription purchases are appended to the in-app
                                                // list, so one combined list reaches the callback.
                                                inAppPurchaseList.addAll(subscriptionPurchasesList);
                                                NetLogger.logDebug(logTag, "onQueryPurchasesFinished---1");
                                                // The in-app BillingResult is passed, not
                                                // subsResult, so callers see the first query's
                                                // status alongside the merged purchases.
                                                callback.onPurchases(billingResult,inAppPurchaseList);
                                            } else {
                                                // A failed subscription query only logs; onPurchases
                                                // is skipped for this request.
                                                Log.e(logTag, "Got an error response trying to query subscription "
                                                        + "purchases");
                                            }
                                        }
                                    });
                        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Reached only when subscriptions are disabled and the in-app query
                            // returned OK; the callback receives only in-app purchases.
                            NetLogger.logDebug(logTag, "Skipped subscription purchases query since they " + "are not supported");
                            NetLogger.logDebug(logTag, "onQueryPurchasesFinished---2");
                            callback.onPurchases(billingResult,inAppPurchaseList);
                        }else{
                            // On an in-app error with subscriptions disabled, the code only logs
                            // and the callback is never called.
                            NetLogger.logDebug(logTag, "queryPurchases() got an error response code: " + billingResult.getResponseCode());
                        }
                    }
                });
    }
}
