/*
 * PlatformBase contract for Firebase: initialising the app, messaging and remote config, setting
 * DMA consent, sending events from a Bundle or a map, setting user properties, and taking in
 * messages from a Bundle or a message object.
 */
package com.common.route.statistic.firebase;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

import provider.PlatformBase;

public interface FirebaseProvider extends PlatformBase {
    void fcmInit();

    void fireConfigInit();

    String getFireConfigValue(String key);

    void firebaseInit(Context context);

    void setDMAConsent();

    boolean isValidFCMBundle(Bundle intent);

    void onEventBundle(String eventID, Bundle data);

    void onEventMap(String eventID, Map<String, Object> data);

    void setUserProperty(String key, String value);

    void receiveMessageFromBundle(Bundle extras);

    void receiveMessageFromRemoteMessage(Object remoteMessage);
}
