// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
// Starts for any non-empty app id and signature, keeping the context ads show in and the consents.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the Chartboost SDK, which checks the credentials with its servers, this stub starts for
 * any non-empty app id and signature, keeps the context for later ads, and only stores the logging
 * level.
 */
public class Chartboost {
    private static final Map<String, DataUseConsent> consents = new HashMap<>();
    private static Context context;
    private static boolean started;
    private static LoggingLevel loggingLevel = LoggingLevel.INTEGRATION;

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        consents.put(consent.getPrivacyStandard(), consent);
    }

    public static DataUseConsent getDataUseConsent(Context context, String privacyStandard) {
        return consents.get(privacyStandard);
    }

    public static void setLoggingLevel(LoggingLevel level) {
        loggingLevel = level;
    }

    public static void startWithAppId(final Context ctx, final String appId, final String appSignature, final StartCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty() || appSignature == null || appSignature.isEmpty()) {
                    callback.onStartCompleted(new StartError("invalid credentials"));
                    return;
                }
                context = ctx;
                started = true;
                callback.onStartCompleted(null);
            }
        });
    }

    public static boolean isSdkStarted() {
        return started;
    }

    public static Context getContext() {
        return context;
    }
}
