// Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt here): keeps the session
// state and the events of this process so a run can show them; nothing leaves the device.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;

    /** Events logged so far, each with its name under "af_event_name". */
    public static final List<Map<String, Object>> events = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    private String devKey;
    private boolean initialized;
    private boolean waitForCustomerUserId;
    private boolean sessionStarted;
    private String customerUserId;
    private String host;
    private AppsFlyerConsent consent;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String key, Object conversionDataListener, Context context) {
        devKey = key;
        initialized = true;
        return this;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        if (!initialized) {
            listener.onError(RequestError.NOT_INITIALIZED, "init was not called");
            return;
        }
        if (waitForCustomerUserId && customerUserId == null) {
            Log.i(TAG, "start waits for the customer user id");
            return;
        }
        sessionStarted = true;
        Log.i(TAG, "session started, dev key set: " + (devKey != null && !devKey.isEmpty()));
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values, AppsFlyerRequestListener listener) {
        if (!initialized) {
            if (listener != null) {
                listener.onError(RequestError.NOT_INITIALIZED, "init was not called");
            }
            return;
        }
        Map<String, Object> event = values == null ? new HashMap<String, Object>() : new HashMap<>(values);
        event.put("af_event_name", eventName);
        events.add(event);
        Log.i(TAG, "logEvent " + eventName + " " + values);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        sessionStarted = true;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public void setHost(String hostPrefix, String hostName) {
        // Only stored, since no request is made here; the SDK sends its requests to this host.
        host = hostPrefix + hostName;
    }

    /**
     * This setter and the ones below it through enableTCFDataCollection ignore their arguments. In
     * the SDK they set the log level and which device ids and TCF consent data are collected.
     */
    public void setLogLevel(AFLogger.LogLevel level) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void setImeiData(String imei) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void setCollectOaid(boolean collect) {
    }

    public void enableTCFDataCollection(boolean enable) {
    }

    public void setConsentData(AppsFlyerConsent consent) {
        // Kept but never read here, while the SDK uses the consent to limit what it collects and
        // sends.
        this.consent = consent;
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i(TAG, "uninstall token " + token);
    }

    /** The install's AppsFlyer id, made once. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer_standin", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public boolean isSessionStarted() {
        return sessionStarted;
    }

    static final class RequestError {
        static final int NOT_INITIALIZED = 41;
    }
}
