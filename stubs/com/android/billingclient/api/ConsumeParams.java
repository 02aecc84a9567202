package com.android.billingclient.api;

/** Stand-in for Google Play Billing's ConsumeParams (AYIi() = builder, AYIi(token) = purchase token, jAwr = build). */
public class ConsumeParams {
    final String purchaseToken;

    ConsumeParams(String purchaseToken) {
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

        public ConsumeParams jAwr() {
            // Real build() throws without a token.
            return new ConsumeParams(purchaseToken);
        }
    }
}
