package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Play Store side of Google Play Billing (not rebuilt here): the products on sale,
 * which a run or a test lists with {@link #addProduct}, and the purchases the user owns. No payment
 * is ever made by the stand-in itself: a billing flow ends unpaid (USER_CANCELED) unless a test
 * calls {@link #payWith} with its own key, which then signs the purchases as the store would.
 */
public final class PlayStore {

    static final class Listing {
        final String productId;
        final String type;
        final String title;
        final String description;
        final long priceMicros;
        final String currency;
        final String period;

        Listing(String productId, String type, String title, String description, long priceMicros, String currency, String period) {
            this.productId = productId;
            this.type = type;
            this.title = title;
            this.description = description;
            this.priceMicros = priceMicros;
            this.currency = currency;
            this.period = period;
        }

        String formattedPrice() {
            // Always US style with two decimals: 1990000 micros in USD give $1.99. The real price
            // follows the user's locale.
            return Currency.getInstance(currency).getSymbol(Locale.US)
                    + String.format(Locale.US, "%.2f", priceMicros / 1000000.0);
        }
    }

    private static final class Owned {
        Purchase purchase;
        final PrivateKey key;

        Owned(Purchase purchase, PrivateKey key) {
            this.purchase = purchase;
            this.key = key;
        }
    }

    private static final Map<String, Listing> products = new LinkedHashMap<>();
    private static final List<Owned> owned = new ArrayList<>();
    private static final Map<String, Purchase> made = new LinkedHashMap<>();
    private static PrivateKey payKey;
    private static int orderCount;

    private PlayStore() {
    }

    /** Lists a product for sale. type is "inapp" or "subs"; period (e.g. P1M) only for "subs". */
    public static synchronized void addProduct(String productId, String type, String title, String description,
                                               long priceMicros, String currency, String period) {
        products.put(productId, new Listing(productId, type, title, description, priceMicros, currency, period));
    }

    /** A test's own call: later billing flows are paid and signed with this key (null: unpaid again). */
    public static synchronized void payWith(PrivateKey key) {
        payKey = key;
    }

    /** The purchases the user owns (not consumed), oldest first. */
    public static synchronized List<Purchase> ownedPurchases() {
        List<Purchase> list = new ArrayList<>();
        for (Owned o : owned) {
            list.add(o.purchase);
        }
        return list;
    }

    /**
     * What Google's server side answers about a purchase token (the pay server's check): the
     * purchase as made, whether consumed since or not; null for a token the store never issued.
     */
    public static synchronized Purchase findPurchase(String token) {
        return token == null ? null : made.get(token);
    }

    /** When a subscription bought with this token runs out: its purchase time plus the period. */
    public static synchronized long expiryTimeMillis(String token) {
        Purchase p = findPurchase(token);
        // Only the first period counts. Unlike the store, renewals never move this expiry later.
        Listing l = p == null ? null : products.get(p.Row().get(0));
        if (l == null || l.period == null) {
            return 0;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        try {
            c.setTimeInMillis(new JSONObject(p.getOriginalJson()).optLong("purchaseTime"));
        } catch (JSONException e) {
            return 0;
        }
        int n = Integer.parseInt(l.period.replaceAll("[^0-9]", ""));
        switch (l.period.charAt(l.period.length() - 1)) {
            case 'D':
                c.add(java.util.Calendar.DAY_OF_MONTH, n);
                break;
            case 'W':
                c.add(java.util.Calendar.WEEK_OF_YEAR, n);
                break;
            case 'M':
                c.add(java.util.Calendar.MONTH, n);
                break;
            default:
                c.add(java.util.Calendar.YEAR, n);
                break;
        }
        return c.getTimeInMillis();
    }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        made.clear();
        payKey = null;
    }

    static synchronized Listing listing(String productId, String type) {
        Listing l = products.get(productId);
        return l != null && (type == null || l.type.equals(type)) ? l : null;
    }

    /** The purchase a paid flow makes, or null when the flow stays unpaid. */
    static synchronized Purchase buy(String packageName, Listing listing, String accountId, String profileId) {
        if (payKey == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            // Shorter than a real order id. For example, the 3rd order at a clock ending in 0042
            // gives GPA.0003-0042.
            json.put("orderId", String.format(Locale.US, "GPA.%04d-%04d", ++orderCount, System.currentTimeMillis() % 10000));
            json.put("packageName", packageName);
            json.put("productIds", new JSONArray().put(listing.productId));
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            json.put("obfuscatedAccountId", accountId == null ? "" : accountId);
            json.put("obfuscatedProfileId", profileId == null ? "" : profileId);
            json.put("autoRenewing", BillingClient.SkuType.SUBS.equals(listing.type));
            // Unacknowledged purchases stay owned here; the real store refunds them after three
            // days.
            json.put("acknowledged", false);
            Owned o = new Owned(sign(json.toString(), payKey), payKey);
            owned.add(o);
            made.put(o.purchase.getPurchaseToken(), o.purchase);
            return o.purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Owned o : owned) {
            Listing l = products.get(o.purchase.Row().get(0));
            if (l != null && l.type.equals(type)) {
                list.add(o.purchase);
            }
        }
        return list;
    }

    static synchronized boolean consume(String token) {
        for (Iterator<Owned> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().purchase.getPurchaseToken().equals(token)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    static synchronized boolean acknowledge(String token) {
        for (Owned o : owned) {
            if (o.purchase.getPurchaseToken().equals(token)) {
                try {
                    JSONObject json = new JSONObject(o.purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    o.purchase = sign(json.toString(), o.key);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return true;
            }
        }
        return false;
    }

    private static Purchase sign(String json, PrivateKey key) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(key);
        s.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.getEncoder().encodeToString(s.sign()));
    }
}
