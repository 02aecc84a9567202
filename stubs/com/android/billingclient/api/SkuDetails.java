package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's SkuDetails, built from a product that {@link PlayStore}
 * lists. Shrunk names the app calls: poqo = sku, oqI = type, jWRoW = title, jAwr = description,
 * TorteTor = formatted price, mc = price in micros, Row = currency code, hcJ = subscription period.
 */
public class SkuDetails {
    private final PlayStore.Listing listing;

    SkuDetails(PlayStore.Listing listing) {
        this.listing = listing;
    }

    public String poqo() {
        return listing.productId;
    }

    public String getSku() {
        return listing.productId;
    }

    public String oqI() {
        return listing.type;
    }

    public String getType() {
        return listing.type;
    }

    public String jWRoW() {
        return listing.title;
    }

    public String jAwr() {
        return listing.description;
    }

    public String TorteTor() {
        return listing.formattedPrice();
    }

    public long mc() {
        return listing.priceMicros;
    }

    public String Row() {
        return listing.currency;
    }

    public String getPriceCurrencyCode() {
        return listing.currency;
    }

    public String hcJ() {
        return listing.period;
    }

    public String getSubscriptionPeriod() {
        return listing.period;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + listing.productId + ", type=" + listing.type + ", price=" + listing.formattedPrice() + "}";
    }
}
