package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Play Billing's ProductDetails, built from a product that {@link PlayStore}
 * lists. Shrunk names the app calls: ql = product id, oEW = product type, TorteTor = title,
 * jAwr = description, AYIi = one-time offer, Ef = subscription offers (Ef_2).
 */
public class ProductDetails {
    private final PlayStore.Listing listing;

    ProductDetails(PlayStore.Listing listing) {
        this.listing = listing;
    }

    public String ql() {
        return listing.productId;
    }

    public String getProductId() {
        return listing.productId;
    }

    public String oEW() {
        return listing.type;
    }

    public String getProductType() {
        return listing.type;
    }

    public String TorteTor() {
        return listing.title;
    }

    public String jAwr() {
        return listing.description;
    }

    public OneTimePurchaseOfferDetails AYIi() {
        return BillingClient.SkuType.INAPP.equals(listing.type) ? new OneTimePurchaseOfferDetails(listing) : null;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return AYIi();
    }

    public List<Ef_2> Ef() {
        if (!BillingClient.SkuType.SUBS.equals(listing.type)) {
            return null;
        }
        // Always a single offer for a subscription, whereas the library returns one entry per base
        // plan and offer set up in Play Console.
        return Collections.singletonList(new Ef_2(listing));
    }

    public List<Ef_2> getSubscriptionOfferDetails() {
        return Ef();
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + listing.productId + ", type=" + listing.type + ", price=" + listing.formattedPrice() + "}";
    }

    /** One-time offer: jAwr = formatted price, ql = currency code. */
    public static class OneTimePurchaseOfferDetails {
        private final PlayStore.Listing listing;

        OneTimePurchaseOfferDetails(PlayStore.Listing listing) {
            this.listing = listing;
        }

        public String jAwr() {
            return listing.formattedPrice();
        }

        public String ql() {
            return listing.currency;
        }

        public long getPriceAmountMicros() {
            return listing.priceMicros;
        }

        public String getPriceCurrencyCode() {
            return listing.currency;
        }
    }

    /** A subscription offer: jAwr = offer token, AYIi = its pricing phases. */
    public static class Ef_2 {
        private final PlayStore.Listing listing;

        Ef_2(PlayStore.Listing listing) {
            this.listing = listing;
        }

        public String jAwr() {
            // In the library the offer token is an opaque string from Play that a purchase flow
            // needs; here it is only the product id behind a fixed prefix.
            return "offer-" + listing.productId;
        }

        public PricingPhases AYIi() {
            return new PricingPhases(listing);
        }

        public PricingPhases getPricingPhases() {
            return AYIi();
        }
    }

    /** jAwr = the phase list. */
    public static class PricingPhases {
        private final List<PricingPhase> phases = new ArrayList<>();

        PricingPhases(PlayStore.Listing listing) {
            // Always one phase at the listing's price, whereas the library lists each phase, such
            // as a free trial before the recurring price.
            phases.add(new PricingPhase(listing));
        }

        public List<PricingPhase> jAwr() {
            return phases;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return phases;
        }
    }

    /** ql = price in micros, AYIi = formatted price, jAwr = billing period, oEW = currency code. */
    public static class PricingPhase {
        private final PlayStore.Listing listing;

        PricingPhase(PlayStore.Listing listing) {
            this.listing = listing;
        }

        public long ql() {
            return listing.priceMicros;
        }

        public long getPriceAmountMicros() {
            return listing.priceMicros;
        }

        public String AYIi() {
            return listing.formattedPrice();
        }

        public String jAwr() {
            return listing.period;
        }

        public String getBillingPeriod() {
            return listing.period;
        }

        public String oEW() {
            return listing.currency;
        }

        public String getPriceCurrencyCode() {
            return listing.currency;
        }
    }
}
