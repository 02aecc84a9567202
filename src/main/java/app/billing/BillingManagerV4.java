/*
 * Implements BillingOperations on the Play Billing SkuDetails calls. Product lookups pass the ids
 * and type to querySkuDetailsAsync and hand the result to the callback unchanged. launchPurchase
 * starts the purchase flow for a SkuDetails object obtained earlier. It reports whether the launch
 * succeeded to PayPerformanceTracker, and starts pay-result tracking only on success.
 * queryPurchases2 chains two asynchronous queries: in-app purchases first, then subscriptions when
 * the callback is enabled. It merges both lists before a single onPurchases call.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

import app.payment.NetLogger;
import com.common.pay.PayPerformanceTracker;

public class BillingManagerV4 implements BillingOperations {

    private String logTag = "PayModule-PayManager-GooglePayVersion4";

    @Override
    public void queryProductDetails(BillingClient client, String productType, List<String> productList, ProductQueryCallback callback) {

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Every id in productList is queried under the same productType.
        params.setSkusList(productList).setType(productType);
        client.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult builtInPaymentResult, List<SkuDetails> skuDetailsList) {
                        callback.onSkuDetails(builtInPaymentResult,skuDetailsList);
                    }
                });
    }

    @Override
    public void launchPurchase(BillingClient mGooglePayHelper, Activity activity, String oid, Object productDetails,String userId) {
        // productDetails must be a SkuDetails, as returned through this class's
        // queryProductDetails; a ProductDetails from the other implementation would throw
        // ClassCastException here.
        SkuDetails mProductDetails = (SkuDetails) productDetails;

        NetLogger.logDebug(logTag,"根据产品详情想谷歌发起购买 initiatePurchaseFlow() " + mProductDetails.toString());

        // userId goes to AYIi and oid to ql, so both travel with the billing flow alongside the
        // SKU.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .AYIi(userId)
                .ql(oid)
                .setSkuDetails(mProductDetails)
                .build();
        BillingResult billingResult = mGooglePayHelper.launchBillingFlow(activity, flowParams);
        // A null result is counted as a failed launch. Only the launch is judged here, and the
        // later purchase outcome is not. The failure branch tags its reports with callPaySdkApi as
        // the failing step.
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
        // Captured before the in-app query so the logged elapsed time covers that round trip only.
        final long startTime = System.currentTimeMillis();
        // 查询已拥有商品：是一次性商品  这里Param type 这里代表商品类型 我们是一次性商品 所以为inapp
        mGoogleBillingClient.queryPurchasesAsync("inapp",  // 这里是查询回调
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> inAppPurchaseList) {
                        NetLogger.logDebug(logTag, "Querying purchases elapsed time: " + (System.currentTimeMillis() - startTime) + "ms");
                        // 查询已订阅商品
                        if (callback.isEnabled()) {
                            NetLogger.logDebug(logTag, "support subscriptions");
                            mGoogleBillingClient.queryPurchasesAsync("subs",
                                    new PurchasesResponseListener() {
                                        @Override
                                        public void onQueryPurchasesResponse(@NonNull BillingResult subsResult,
                                                                  @NonNull List<Purchase> subscriptionPurchasesList) {
                                            if (subsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                // Subscription purchases are appended to the in-app
                                                // list, so the callback receives one combined list.
                                                inAppPurchaseList.addAll(subscriptionPurchasesList);
                                                NetLogger.logDebug(logTag, "onQueryPurchasesFinished---1");
                                                // The callback receives the in-app BillingResult,
                                                // not subsResult, together with the merged list.
                                                callback.onPurchases(billingResult,inAppPurchaseList);
                                            } else {
                                                // A failed subscription query only logs, and
                                                // onPurchases is not called for this request.
                                                Log.e(logTag, "Got an error response trying to query subscription "
                                                        + "purchases");
                                            }
                                        }
                                    });
                        }else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Reached only when subscriptions are disabled and the in-app query
                            // succeeded; the callback gets the in-app list alone.
                            NetLogger.logDebug(logTag, "Skipped subscription purchases query since they " + "are not supported");
                            NetLogger.logDebug(logTag, "onQueryPurchasesFinished---2");
                            callback.onPurchases(billingResult,inAppPurchaseList);
                        }else{
                            // On an in-app error with subscriptions disabled, the code only logs
                            // and the callback is not invoked.
                            NetLogger.logDebug(logTag, "queryPurchases() got an error response code: " + billingResult.getResponseCode());
                        }
                    }
                });
    }
}
