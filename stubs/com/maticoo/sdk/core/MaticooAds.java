// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
// Initialisation succeeds for a non-empty app key, on the main thread; the activity it was given
// is where full-screen ads show.
package com.maticoo.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.utils.error.InternalError;

public class MaticooAds {
    private static boolean initialized;
    private static Activity activity;
    private static Boolean gdprConsent;

    public static void init(final Activity act, final InitConfiguration configuration, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (configuration.getAppKey() == null || configuration.getAppKey().isEmpty()) {
                    callback.onError(new InternalError("app key is empty"));
                    return;
                }
                activity = act;
                initialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInit() {
        return initialized;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static Boolean getGDPRConsent() {
        return gdprConsent;
    }

    /** The token the bid server reads for a placement; null before initialisation. */
    public static String getBiddingToken(String placementId, long timestamp) {
        return initialized ? "maticoo:" + placementId + ":" + timestamp : null;
    }
}
