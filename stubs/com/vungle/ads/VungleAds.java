// Stand-in for the Vungle (Liftoff Monetize) SDK, com.vungle.ads: only the members the app calls.
// Initialisation succeeds for any non-empty app id, on the main thread.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    private static boolean initialized;

    public static void init(Context context, final String appId, final InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    listener.onError(new VungleError(2, "invalid app id"));
                    return;
                }
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The token the bid server reads: the app's package, so a bid can be told apart per app. */
    public static String getBiddingToken(Context context) {
        return initialized ? "vungle:" + context.getPackageName() : null;
    }
}
