package match.objects.tiles.matching.puzzle.jobs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callback.CallbackHandler;
import app.callback.NativeCallbackBridge;
import match.objects.tiles.matching.puzzle.AppDriver;

/**
 * The word "callback": the app sends events to the game through both of its callback paths (the
 * host helper, and the game view's queue); the run then prints what the game received.
 */
public class CallbackJob implements Runnable {
    @Override
    public void run() {
        CallbackHandler.getInstance().onGameLogin(1, "{\"userId\":\"u1\"}");
        List<Map<String, String>> gifts = new ArrayList<>();
        Map<String, String> gift = new HashMap<>();
        gift.put("giftId", "g1");
        gifts.add(gift);
        CallbackHandler.getInstance().onGetQryGivenGift(gifts);
        // The native bridge is the second path the class comment names; 2 and 1.5 are sent as they
        // stand.
        NativeCallbackBridge.getInstance().onAdEcpm(2, 1.5);
        // Gives the app 500 ms to deliver the events sent above before the job ends.
        AppDriver.run(500);
    }
}
