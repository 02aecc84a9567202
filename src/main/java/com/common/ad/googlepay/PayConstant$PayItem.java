/*
 * Fixed catalog of purchasable products, each constant carrying a numeric type, a product id, a
 * display title and description, a price string and a sku, all set once by the constructor and
 * exposed as public final fields. Two static lookups scan values() in declaration order and stop
 * at the first match: one maps a payId back to its constant, the other maps a sku to its payId. In
 * every entry the payId and sku strings are identical, so the sku lookup hands back its own
 * argument whenever that argument is a known product.
 */
package com.common.ad.googlepay;

public enum PayConstant$PayItem{
        /**
         * Only a_removeads, a_removeadslimit, a_aremoveads and a_bremoveads use type 2, and every
         * other constant uses type 1. Titles repeat across constants: two are titled Remove Ads,
         * and Super Bundle, Mega Bundle and Master Bundle each appear twice. A title therefore
         * cannot identify a product, so look products up by payId or sku.
         */
        a_removeads(2, "match.objects.tiles.matching.puzzle.removeads", "Remove Ads",
            "Remove Ads", "5.99", "match.objects.tiles.matching.puzzle.removeads"),
    a_removeadslimit(2, "match.objects.tiles.matching.puzzle.removeadslimit", "Remove Ads",
            "Remove Ads", "2.99", "match.objects.tiles.matching.puzzle.removeadslimit"),
    a_shuffle(1, "match.objects.tiles.matching.puzzle.shuffle", "Shuffle package",
            "Shuffle package", "9.99", "match.objects.tiles.matching.puzzle.shuffle"),
    a_superbundle(1, "match.objects.tiles.matching.puzzle.superbundle", "Super Bundle",
            "Super Bundle", "9.99", "match.objects.tiles.matching.puzzle.superbundle"),
    a_superpack(1, "match.objects.tiles.matching.puzzle.superpack", "Super Bundle",
            "Super Bundle", "6.99", "match.objects.tiles.matching.puzzle.superpack"),
    a_undo(1, "match.objects.tiles.matching.puzzle.undo", "Undo package", "Undo package", "9.99",
            "match.objects.tiles.matching.puzzle.undo"),
    a_5000coins(1, "match.objects.tiles.matching.puzzle.5000coins", "5000 coins",
            "5000 coins", "49.99", "match.objects.tiles.matching.puzzle.5000coins"),
    a_500coins(1, "match.objects.tiles.matching.puzzle.500coins", "500 coins",
            "500 coins", "4.99", "match.objects.tiles.matching.puzzle.500coins"),
    a_500gold(1, "match.objects.tiles.matching.puzzle.500gold", "500 Coins",
            "500 Coins", "3.49", "match.objects.tiles.matching.puzzle.500gold"),
    a_aremoveads(2, "match.objects.tiles.matching.puzzle.aremoveads", "Limited Time Remove ads",
            "Ads can be removed after purchase", "1.99", "match.objects.tiles.matching.puzzle.aremoveads"),
    a_bremoveads(2, "match.objects.tiles.matching.puzzle.bremoveads", "Limited Time Remove adsB",
            "Ads can be removed after purchase", "0.99", "match.objects.tiles.matching.puzzle.bremoveads"),
    a_extratime(1, "match.objects.tiles.matching.puzzle.extratime", "Extra Time package",
            "Extra Time package", "9.99", "match.objects.tiles.matching.puzzle.extratime"),
    a_giantbundle(1, "match.objects.tiles.matching.puzzle.giantbundle", "Giant Bundle",
            "Giant Bundle", "39.99", "match.objects.tiles.matching.puzzle.giantbundle"),
    a_hint(1, "match.objects.tiles.matching.puzzle.hint", "Hint package", "Hint package", "9.99",
            "match.objects.tiles.matching.puzzle.hint"),
    a_legendbundle(1, "match.objects.tiles.matching.puzzle.legendbundle", "Legendary Bundle",
            "Legendary Bundle", "79.99", "match.objects.tiles.matching.puzzle.legendbundle"),
    a_lighting(1, "match.objects.tiles.matching.puzzle.lighting", "Lightning package",
            "Lightning package", "9.99", "match.objects.tiles.matching.puzzle.lighting"),
    a_limitpack(1, "match.objects.tiles.matching.puzzle.limitpack", "Limited package",
            "Limited package", "1.99", "match.objects.tiles.matching.puzzle.limitpack"),
    a_magnet(1, "match.objects.tiles.matching.puzzle.magnet", "Magnet package",
            "Magnet package", "9.99", "match.objects.tiles.matching.puzzle.magnet"),
    a_masterbundle(1, "match.objects.tiles.matching.puzzle.masterbundle", "Master Bundle",
            "Master Bundle", "4.99", "match.objects.tiles.matching.puzzle.masterbundle"),
    a_mediumpack(1, "match.objects.tiles.matching.puzzle.mediumpack", "Mega Bundle",
            "Mega Bundle", "9.99", "match.objects.tiles.matching.puzzle.mediumpack"),
    a_megabundle(1, "match.objects.tiles.matching.puzzle.megabundle", "Mega Bundle",
            "Mega Bundle", "19.99", "match.objects.tiles.matching.puzzle.megabundle"),
    a_pass(1, "match.objects.tiles.matching.puzzle.pass", "Match Pass", "Match Pass",
            "9.99", "match.objects.tiles.matching.puzzle.pass"),
    a_piggybank(1, "match.objects.tiles.matching.puzzle.piggybank", "Piggy Bank", "Piggy Bank",
            "2.99", "match.objects.tiles.matching.puzzle.piggybank"),
    a_power(1, "match.objects.tiles.matching.puzzle.power", "Power package", "Power package",
            "9.99", "match.objects.tiles.matching.puzzle.power"),
    a_primarypack(1, "match.objects.tiles.matching.puzzle.primarypack", "Master Bundle",
            "Master Bundle", "3.49", "match.objects.tiles.matching.puzzle.primarypack"),
    a_1000coins(1, "match.objects.tiles.matching.puzzle.1000coins", "1000 coins", "1000 coins",
            "9.99", "match.objects.tiles.matching.puzzle.1000coins"),
    a_100coins(1, "match.objects.tiles.matching.puzzle.100coins", "100 coins", "100 coins",
            "0.99", "match.objects.tiles.matching.puzzle.100coins"),
    a_2000coins(1, "match.objects.tiles.matching.puzzle.2000coins", "2000 coins", "2000 coins",
            "19.99", "match.objects.tiles.matching.puzzle.2000coins"),
    a_2000gold(1, "match.objects.tiles.matching.puzzle.2000gold", "2000 Coins", "2000 Coins",
            "9.99", "match.objects.tiles.matching.puzzle.2000gold"),
    a_300coins(1, "match.objects.tiles.matching.puzzle.300coins", "300 coins", "300 coins",
            "2.99", "match.objects.tiles.matching.puzzle.300coins");

    public final int type;
    public final String payId;
    public final String title;
    public final String des;
    /**
     * Price is kept as a decimal string such as "5.99", not a number, so arithmetic or sorting
     * needs parsing first. Comparing the raw strings would put "9.99" after "49.99".
     */
    public final String price;
    public final String sku;

    PayConstant$PayItem(int type, String payId, String title, String des, String price, String sku) {
        this.type = type;
        this.payId = payId;
        this.title = title;
        this.des = des;
        this.price = price;
        this.sku = sku;
    }

    /**
     * Linear search over all constants that returns the first match, or null when no payId
     * matches.
     */
    public static PayConstant$PayItem getItemByPayId(String id) {
        for (PayConstant$PayItem item : values()) {
            // Calling equals on the stored field rather than on id means a null argument simply
            // fails to match instead of throwing; the sku loop below behaves the same way.
            if (item.payId.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns an empty string, not null, when the sku is unknown, unlike getItemByPayId, so
     * callers must test for "" rather than null. Example:
     * "match.objects.tiles.matching.puzzle.hint" yields that same string, while "hint" yields "".
     */
    public static String getProductIdBySku(String sku) {
        for (PayConstant$PayItem item : values()) {
            if (item.sku.equals(sku)) {
                return item.payId;
            }
        }
        return "";
    }
}
