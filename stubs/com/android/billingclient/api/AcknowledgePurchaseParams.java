/*
 * Carries a purchase token; jAwr accepts a null token, where the real build() throws.
 */
package com.android.billingclient.api;

/** Stand-in for Google Play Billing's AcknowledgePurchaseParams (AYIi() = builder, AYIi(token) = purchase token, jAwr = build). */
public class AcknowledgePurchaseParams {
    final String purchaseToken;

    AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder AYIi() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder AYIi(String token) {
            purchaseToken = token;
            return this;
        }

        public AcknowledgePurchaseParams jAwr() {
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
