// Stand-in for Firebase Analytics (an analytics service, not rebuilt here): keeps the logged
// events, user properties and user id of this process so a run can show them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** Events logged so far: name and parameters. */
    public static final List<Map.Entry<String, Bundle>> events = Collections.synchronizedList(new ArrayList<Map.Entry<String, Bundle>>());
    public static final Map<String, String> userProperties = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new java.util.AbstractMap.SimpleEntry<>(name, params == null ? new Bundle() : new Bundle(params)));
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    /**
     * The id is only stored; unlike Firebase, it is never attached to the logged events.
     */
    public void setUserId(String id) {
        userId = id;
    }
}
