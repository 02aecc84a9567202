/*
 * Runs one-time SDK startup for a platform: initSDK moves the state from none to initing, splits
 * the ids, applies privacy settings and calls the subclass's initPlatforSDK, which later calls
 * OnInitSuccess or OnInitFaile. Listeners that arrive while initing are queued and each is
 * notified once; failure returns the state to none so a later initSDK retries.
 */
package com.ads.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdLogger;

/**
 * 广告 SDK 初始化管理基类。ids 为 "FIRSTID,SECONDID"；初始化中再次调用只登记回调，成功后直接回调成功。
 */
public abstract class SdkInitManager {
    private static final int STATE_NONE = 0;
    private static final int STATE_INITING = 1;
    private static final int STATE_SUCCESS = 2;

    public String TAG = "SdkInitManager ";
    public String FIRSTID = "";
    public String SECONDID = "";
    public String initErrorMsg = "";

    private int initState = STATE_NONE;
    private final List<SdkInitListener> listeners = new ArrayList<>();

    public synchronized void initSDK(Context ctx, String ids, SdkInitListener listener) {
        if (initState == STATE_SUCCESS) {
            if (listener != null) {
                listener.onInitSucceed("");
            }
            return;
        }
        // Queued before the initing check, so a caller arriving mid-init is notified together with
        // the rest.
        if (listener != null) {
            listeners.add(listener);
        }
        if (initState == STATE_INITING) {
            log("initSDK 初始化中");
            return;
        }
        initState = STATE_INITING;
        // Example: "a,b,c" gives FIRSTID a and SECONDID b, with the rest ignored; null or a single
        // id leaves SECONDID empty.
        String[] split = ids == null ? new String[0] : ids.split(",");
        FIRSTID = split.length > 0 ? split[0] : "";
        SECONDID = split.length > 1 ? split[1] : "";
        log("initSDK FIRSTID " + FIRSTID + " SECONDID " + SECONDID);
        // Privacy flags go in before the platform SDK starts.
        updatePrivacyStates();
        initPlatforSDK(ctx);
    }

    public synchronized boolean isInit() {
        return initState == STATE_SUCCESS;
    }

    public abstract void initPlatforSDK(Context ctx);

    /** 把 GDPR/年龄设置交给 SDK */
    public void updatePrivacyStates() {
    }

    public void OnInitSuccess(Object result) {
        List<SdkInitListener> current;
        // The queue is copied and cleared under the lock, but listeners run outside it, so one may
        // call initSDK again without a stale entry being notified twice.
        synchronized (this) {
            initState = STATE_SUCCESS;
            current = new ArrayList<>(listeners);
            listeners.clear();
        }
        log("OnInitSuccess");
        for (SdkInitListener listener : current) {
            listener.onInitSucceed(result);
        }
    }

    public void OnInitFaile(Object error) {
        List<SdkInitListener> current;
        synchronized (this) {
            initState = STATE_NONE;
            current = new ArrayList<>(listeners);
            listeners.clear();
        }
        log("OnInitFaile " + error);
        for (SdkInitListener listener : current) {
            listener.onInitFail(error);
        }
    }

    public void log(String msg) {
        AdLogger.LogDByDebug(TAG + msg);
    }

    public interface SdkInitListener {
        void onInitSucceed(Object result);

        void onInitFail(Object error);
    }
}
