package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Google Play Billing's SkuDetailsParams. */
public class SkuDetailsParams {
    final List<String> skus;
    final String type;

    SkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus = new ArrayList<>();
        private String type;

        public Builder setSkusList(List<String> list) {
            skus = new ArrayList<>(list);
            return this;
        }

        public Builder setType(String t) {
            type = t;
            return this;
        }

        public SkuDetailsParams build() {
            // A null type builds here, while the library's build() throws
            // IllegalArgumentException.
            return new SkuDetailsParams(skus, type);
        }
    }
}
