/*
 * Forwards analytics, remote config, messaging and consent calls to whichever FirebaseProvider the
 * ServiceManager supplies. Every method looks the provider up again on each call and does nothing
 * when none is registered, so callers need no null check, and calls made while no provider exists
 * are dropped, not queued. Event logging funnels through logEventBundle or logEventMap, and the ad
 * revenue helper packs its arguments into a Bundle before taking the Bundle path.
 */
package com.common.common.statistic;

import android.content.Context;
import android.os.Bundle;

import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.Map;

import app.core.ServiceManager;

public class FirebaseBridge {

    public static void initFireConfig() {
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null) {
            firebaseProvider.fireConfigInit();
        }
    }

    public static void initFirebase(Context context) {
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null) {
            firebaseProvider.firebaseInit(context);
        }
    }

    public static void logEvent(String eventName) {
        // Reuses the Bundle path with an empty Bundle, so an event without parameters reaches the
        // provider through onEventBundle, never onEventMap.
        logEventBundle(eventName, new Bundle());
    }

    public static void logEventMap(String eventName, Map<String, Object> properties) {
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null) {
            firebaseProvider.onEventMap(eventName, properties);
        }
    }


    /**
     * Packs one ad impression's revenue into an ad_revenue event: the float revenue is widened to
     * a double under value, the numeric platform is sent as its decimal string (platform 2 becomes
     * "2"), and currency is always USD whatever the source reported.
     */
    public static void logAdRevenue(float revenue, int platform, String format, String source, int precisionType) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", revenue);
        bundle.putString("ad_platform", String.valueOf(platform));
        bundle.putString("ad_source", source);
        bundle.putString("ad_format", format);
        bundle.putInt("precision_type", precisionType);
        bundle.putString("currency", "USD");
        logEventBundle("ad_revenue", bundle);
    }

    public static void receiveRemoteMessage(Object object) {
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null) {
            firebaseProvider.receiveMessageFromRemoteMessage(object);
        }
    }

    public static void initFcm() {
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null) {
            firebaseProvider.fcmInit();
        }
    }

    public static void setDmaConsent() {
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null) {
            firebaseProvider.setDMAConsent();
        }
    }

    public static void logEventBundle(String eventName, Bundle bundle) {
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null) {
            firebaseProvider.onEventBundle(eventName, bundle);
        }
    }

    public static String getFireConfigValue(String name){
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if (firebaseProvider != null) {
            return firebaseProvider.getFireConfigValue(name);
        }
        // With no provider registered, callers get an empty string, not null, so they cannot tell
        // a missing provider from an empty remote value.
        return "";
    }

    public static void setUserProperty(String key, String value) {
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        if(firebaseProvider != null){
            firebaseProvider.setUserProperty(key, value);
        }
    }

    public static void receiveFcmBundle(Bundle data) {
        FirebaseProvider firebaseProvider = ServiceManager.getInstance().getSingleProvider(FirebaseProvider.class);
        // The bundle is forwarded only when the provider itself accepts it as an FCM message; any
        // other bundle is ignored without a log.
        if (firebaseProvider != null && firebaseProvider.isValidFCMBundle(data)) {
            firebaseProvider.receiveMessageFromBundle(data);
        }
    }

}
