/*
 * Carries the buyer ids and the product for a billing flow; productId() and productType() read the
 * SKU details if set, else the first product entry.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's BillingFlowParams (Builder: AYIi = obfuscated account id,
 * ql = obfuscated profile id).
 */
public class BillingFlowParams {
    final String accountId;
    final String profileId;
    final SkuDetails skuDetails;
    final List<ProductDetailsParams> productDetailsParams;

    BillingFlowParams(Builder b) {
        accountId = b.accountId;
        profileId = b.profileId;
        skuDetails = b.skuDetails;
        productDetailsParams = b.productDetailsParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** The product the flow buys, whichever way it was given. */
    String productId() {
        if (skuDetails != null) {
            return skuDetails.getSku();
        }
        return productDetailsParams.isEmpty() ? null : productDetailsParams.get(0).productDetails.getProductId();
    }

    String productType() {
        if (skuDetails != null) {
            return skuDetails.getType();
        }
        return productDetailsParams.isEmpty() ? null : productDetailsParams.get(0).productDetails.getProductType();
    }

    public static class Builder {
        private String accountId;
        private String profileId;
        private SkuDetails skuDetails;
        private List<ProductDetailsParams> productDetailsParams = new ArrayList<>();

        public Builder AYIi(String id) {
            accountId = id;
            return this;
        }

        public Builder ql(String id) {
            profileId = id;
            return this;
        }

        public Builder setSkuDetails(SkuDetails details) {
            skuDetails = details;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            productDetailsParams = new ArrayList<>(list);
            return this;
        }

        /**
         * No checks here: a flow with no product builds, where the real build() throws when no
         * product details are given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;
        final String offerToken;

        ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails details) {
                productDetails = details;
                return this;
            }

            public Builder setOfferToken(String token) {
                offerToken = token;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
