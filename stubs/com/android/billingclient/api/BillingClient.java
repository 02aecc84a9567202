/*
 * Connection and purchase sheet are simulated: results are posted to the main looper, and a flow's
 * purchase is recorded in PlayStore before its answer arrives.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingClient (the billing service is not rebuilt here). It
 * answers from {@link PlayStore}: products listed there, purchases the user owns there. A billing
 * flow ends unpaid unless a test has called {@link PlayStore#payWith}. Results are delivered on the
 * main thread. Shrunk names the app calls: mc = builder, ilwk = startConnection, oEW = feature
 * check, jAwr = acknowledge, AYIi = consume.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String PRODUCT_DETAILS = "fff";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static final long PURCHASE_SHEET_MS = 300;

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesListener = listener;
    }

    public static Builder mc(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private static final long PURCHASE_SHEET_MS = 300;

    private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * The pending-purchases setting is ignored, so jAwr builds without it, where the real
         * builder requires pending purchases to be enabled.
         */
        public Builder ql(PendingPurchasesParams params) {
            return this;
        }

        public Builder oEW(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient jAwr() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    public void ilwk(final BillingClientStateListener listener) {
        // connected turns true at once, before the callback runs, and onBillingServiceDisconnected
        // is never called here.
        connected = true;
        main.post(() -> listener.jAwr(BillingResult.of(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    public BillingResult oEW(String feature) {
        if (!connected) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        // Only these two features report OK; any other feature, even one the real client supports,
        // gives FEATURE_NOT_SUPPORTED.
        boolean known = FeatureType.SUBSCRIPTIONS.equals(feature) || FeatureType.PRODUCT_DETAILS.equals(feature);
        return BillingResult.of(known ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            PlayStore.Listing l = PlayStore.listing(p.productId, p.productType);
            if (l != null) {
                list.add(new ProductDetails(l));
            }
        }
        final BillingResult result = status();
        main.post(() -> listener.onProductDetailsResponse(result, connected ? list : new ArrayList<ProductDetails>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            PlayStore.Listing l = PlayStore.listing(sku, params.type);
            if (l != null) {
                list.add(new SkuDetails(l));
            }
        }
        final BillingResult result = status();
        main.post(() -> listener.onSkuDetailsResponse(result, connected ? list : null));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        queryPurchasesAsync(params.productType, listener);
    }

    public void queryPurchasesAsync(final String type, final PurchasesResponseListener listener) {
        final BillingResult result = status();
        final List<Purchase> list = connected ? PlayStore.owned(type) : new ArrayList<Purchase>();
        main.post(() -> listener.onQueryPurchasesResponse(result, list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return status();
        }
        PlayStore.Listing l = PlayStore.listing(params.productId(), params.productType());
        if (l == null) {
            return BillingResult.of(BillingResponseCode.ITEM_UNAVAILABLE, "item unavailable");
        }
        final Purchase purchase = PlayStore.buy(context.getPackageName(), l, params.accountId, params.profileId);
        // The purchase sheet is on screen for a moment before its answer comes back.
        new Thread(() -> {
            try {
                Thread.sleep(PURCHASE_SHEET_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            main.post(() -> {
                if (purchase == null) {
                    purchasesListener.jAwr(BillingResult.of(BillingResponseCode.USER_CANCELED, "not paid"), null);
                } else {
                    List<Purchase> list = new ArrayList<>();
                    list.add(purchase);
                    purchasesListener.jAwr(BillingResult.of(BillingResponseCode.OK, ""), list);
                }
            });
        }, "purchase-sheet").start();
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void jAwr(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = !connected ? status()
                : BillingResult.of(PlayStore.acknowledge(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        main.post(() -> listener.jAwr(result));
    }

    public void AYIi(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = !connected ? status()
                : BillingResult.of(PlayStore.consume(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        main.post(() -> listener.jAwr(result, params.purchaseToken));
    }

    private BillingResult status() {
        return connected ? BillingResult.of(BillingResponseCode.OK, "")
                : BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }
}
