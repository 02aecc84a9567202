/*
 * Registers every PayItem with PlayStore, then takes PayProvider through a product query, a
 * purchase, a restore, a subscription query and a gift query, waiting after each step for its
 * answer. Progress is read from UnityPlayer.received(). got scans every message for a callback
 * name. seen records how many messages existed before the purchase, so only the later ones are
 * printed at the end.
 */
package match.objects.tiles.matching.puzzle.jobs;

import com.android.billingclient.api.PlayStore;
import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.route.pay.PayProvider;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bridge.GivenGiftFacade;
import app.core.ServiceManager;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "pay": the store lists the app's products, then the game asks a price, buys the remove-ads
 * item (the Play stand-in answers unpaid), restores, asks a subscription's state and its friends'
 * gifts. Each answer the game got is printed.
 */
public class PayJob implements Runnable {
    private static final String SKU = PayConstant$PayItem.a_removeads.sku;

    @Override
    public void run() {
        for (PayConstant$PayItem item : PayConstant$PayItem.values()) {
            // Prices are passed in micros, so "1.99" becomes Math.round(1.99 * 1000000) = 1990000.
            // Rounding keeps a product such as 1989999.9999 from being cut down by a cast.
            PlayStore.addProduct(item.sku, "inapp", item.title, item.des,
                    Math.round(Double.parseDouble(item.price) * 1000000), "USD", null);
        }
        final PayProvider pay = ServiceManager.getInstance().getSingleProvider(PayProvider.class);
        pay.loadProductInfo(SKU);
        AppDriver.runUntil(() -> !pay.getProductInfo(SKU).isEmpty(), 10000);
        System.out.println("   getProductInfo(" + SKU + ") = " + pay.getProductInfo(SKU));
        int seen = UnityPlayer.received().size();
        pay.pay(SKU, "");
        // A failure or a success callback ends the wait. got searches the whole message list,
        // including messages received before seen.
        AppDriver.runUntil(() -> got("payFailedCallback") || got("platSucceedCallback"), 20000);
        pay.restorePurchases();
        AppDriver.runUntil(() -> got("startRestoreStaticCallback"), 10000);
        pay.getSubscriptionResult("match.objects.tiles.matching.puzzle.vip");
        AppDriver.runUntil(() -> got("getSubscriptionResultCallBack"), 10000);
        final List<List<Map<String, String>>> gifts = new ArrayList<>();
        GivenGiftFacade.queryGivenGift(gifts::add);
        AppDriver.runUntil(() -> !gifts.isEmpty(), 10000);
        System.out.println("   queryGivenGift -> " + gifts);
        List<UnityPlayer.Message> all = UnityPlayer.received();
        for (UnityPlayer.Message m : all.subList(seen, all.size())) {
            System.out.println("   game got " + m.method + " " + m.value);
        }
    }

    private static boolean got(String callback) {
        for (UnityPlayer.Message m : UnityPlayer.received()) {
            if (m.method.equals(callback)) {
                return true;
            }
        }
        return false;
    }
}
