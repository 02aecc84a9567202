package com.android.billingclient.api;

/** Stand-in for Google Play Billing's PendingPurchasesParams (ql = builder, AYIi = one-time products on, jAwr = build). */
public class PendingPurchasesParams {
    final boolean oneTimeProducts;

    PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    public static Builder ql() {
        return new Builder();
    }

    public static class Builder {
        private boolean oneTimeProducts;

        public Builder AYIi() {
            oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams jAwr() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }
}
