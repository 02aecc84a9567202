// Stand-in for the Mintegral (MBridge) SDK: only the members the app calls.
// init succeeds for a non-empty app id; the privacy settings are kept per SDK instance.
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static boolean initialized;
    private final Map<String, Integer> privateInfo = new HashMap<>();
    private Integer consentStatus;
    private Boolean coppa;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(final Map<String, String> properties, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String appId = properties.get("appId");
                if (appId == null || appId.isEmpty()) {
                    listener.onInitFail("appId is empty");
                    return;
                }
                initialized = true;
                listener.onInitSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privateInfo.put(key, value);
    }

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setCoppaStatus(Context context, boolean isCoppa) {
        coppa = isCoppa;
    }

    public Integer getConsentStatus() {
        return consentStatus;
    }

    public Boolean getCoppaStatus() {
        return coppa;
    }
}
