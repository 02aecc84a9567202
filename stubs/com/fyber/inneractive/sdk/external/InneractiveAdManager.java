// Stand-in for the DT Exchange (Fyber Marketplace) SDK, com.fyber.inneractive.sdk.external: only the members the app calls.
// Initialisation succeeds for a non-empty app id, on the main thread.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InneractiveAdManager {
    private static boolean initialized;
    private static Boolean gdprConsent;
    private static boolean audienceIsAChild;

    public static void initialize(Context context, final String appId, final OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = appId != null && !appId.isEmpty();
                listener.onFyberMarketplaceInitialized(initialized
                        ? OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY
                        : OnFyberMarketplaceInitializedListener.FyberInitStatus.FAILED);
            }
        });
    }

    public static boolean wasInitialized() {
        return initialized;
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static Boolean getGdprConsent() {
        return gdprConsent;
    }

    public static void currentAudienceIsAChild() {
        audienceIsAChild = true;
    }

    public static boolean isCurrentAudienceAChild() {
        return audienceIsAChild;
    }
}
