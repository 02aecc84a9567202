/*
 * Holds the per-app-key settings of the statistics SDK: send mode, the enable and send switches,
 * dry run, time zone, allowed network types, server URL and two cache limits backed by
 * preferences. Instances come only from the static getters, which keep one per application context
 * and app key, so repeated lookups share the same mutable state. The constructor starts loading a
 * SharedPreferences file named after the app key and passes that same pending result to both cache
 * wrappers, which getCacheTimeout and getCacheCount read later. Network checks match the bit from
 * parseNetworkType against a mask of allowed types.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Future;

import javax.net.ssl.SSLSocketFactory;

import app.util.ParseUtils;

/**
 * Configuration of the statistics SDK, one instance per application context and app key.
 */
public class NDConfig {
    /**
     * Static, so every instance loads its preferences through this one loader.
     */
    private final static PrefsLoader prefsProvider = new PrefsLoader();
    private final SystemInformation deviceInfo;
    final String appKey;

    private static final int DEFAULT_FLUSH_INTERVAL = 60 * 1000;
    private static final String DEFAULT_ENDPOINT_URL = "https://www.test.com.cn/";
    private static final int DEFAULT_BULK_UPLOAD_LIMIT = 20;
    private static final String prefsPrefix = ParseUtils.reverseString("gifnoc.scitsitatsdn.tsebodew.moc");
    /**
     * The outer key is the application context and the inner key is the app key. getInstance reads
     * and writes this map only while synchronized on the map itself.
     */
    private static final Map<Context, Map<String, NDConfig>> instances = new HashMap<Context, Map<String, NDConfig>>(); // held by Application Context

    public enum ModeEnum {
        NORMAL, DEBUG, DEBUG_ONLY
    }


    /**
     * Returns the instance for the default app key.
     *
     * @param context The host application Context
     * @return an NDConfig instance, or null if it could not be created.
     */
    public static NDConfig getDefaultInstance(final Context context) {
        try {
            // Any IllegalArgumentException raised while building the instance becomes a null
            // result, so callers must check for null.
            return getInstance(context, "000000",DEFAULT_ENDPOINT_URL);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    /**
     * Return a named instance of NDConfig, creating the instance if necessary.
     *
     * @param context The host application Context
     * @return an NDConfig instance configured for use within the given Context.
     */
    public static NDConfig getInstance(final Context context, final String appKey, final String endpoint) {
        // The instance is keyed by the application context, so every Activity or Service of one
        // app shares it, and the map does not hold short-lived contexts.
        final Context appContext = context.getApplicationContext();
        synchronized(instances) {
            Map<String, NDConfig> instancesForContext = instances.get(appContext);
            if (null == instancesForContext) {
                instancesForContext = new HashMap<String, NDConfig>();
                instances.put(appContext, instancesForContext);
            }

            NDConfig instance = instancesForContext.get(appKey);

            // The endpoint counts only when the instance is first created. A later call for the
            // same app key with another endpoint gets the existing instance, which keeps its
            // original server URL.
            if (null == instance) {
                instance = new NDConfig(appContext,appKey,endpoint);
                instancesForContext.put(appKey, instance);
            }

            return instance;
        }
    }

    /**
     * Returns the instance for the given app key with the default endpoint, or null if it could not be created.
     */
    /* package */ static NDConfig getInstanceOrNull(final Context context, String appKey) {
        try {
            return getInstance(context, appKey,DEFAULT_ENDPOINT_URL);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    void disable() {
        enabled = false;
    }

    /* package */ boolean isDebugMode() {
        return ModeEnum.DEBUG.equals(mode);
    }

    /* package */ boolean isSendAllowed() {
        return sendAllowed;
    }

    public void setSendAllowed(boolean sendAllowed) {
        this.sendAllowed = sendAllowed;
    }

    /* package */ boolean isNormalMode() {
        return ModeEnum.NORMAL.equals(mode);
    }


    /* package */ boolean isEnabled() {
        return enabled;
    }

    /* package */ boolean isDebugUploadAllowed() {
        // This is true only when realtimeEnabled is set and the mode is DEBUG or DEBUG_ONLY.
        // NORMAL mode always gives false.
        return realtimeEnabled && (isDebugMode() || isDebugOnlyMode());
    }

    public boolean isDryRun() {
        return dryRun;
    }

    /* package */ int getCacheCount() {
        return countCache.get();
    }

    /**
     * 设置时区
     *
     * @param timeZone 时区
     */
    public synchronized void setTimeZone(final TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    private NDConfig(Context appContext, String appKey, String endpoint) {
        this.appContext = appContext.getApplicationContext();
        // The preference file name is the fixed prefix, an underscore and the app key, so each app
        // key stores its own cache values. The Future is passed on without waiting for it.
        final Future<SharedPreferences> storedPreferences = prefsProvider.loadPrefs(this.appContext, prefsPrefix + "_" + appKey);
        deviceInfo = SystemInformation.getInstance(this.appContext);
        this.appKey = appKey;
        // A null or empty endpoint falls back to the default URL.
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = NDConfig.DEFAULT_ENDPOINT_URL;
        }
        this.serverUrl = endpoint;
        // Both caches share the same preferences Future. The timeout default is 60 * 1000 and the
        // count default is 20.
        timeoutCache = new CacheConfig.TimedCache(storedPreferences, NDConfig.DEFAULT_FLUSH_INTERVAL);
        countCache = new CacheConfig.CountCache(storedPreferences, DEFAULT_BULK_UPLOAD_LIMIT);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }


    /* package */ boolean isDebugOnlyMode() {
        return ModeEnum.DEBUG_ONLY.equals(mode);
    }

    /* package */ String getServerUrl() {
        return serverUrl;
    }

    public ModeEnum getMode() {
        return mode;
    }

    /* package */ int getCacheTimeout() {
        return timeoutCache.get();
    }

    public synchronized TimeZone getTimeZone() {
        // A null field means the device default is looked up on each call, so later changes to the
        // default zone are picked up.
        return null == timeZone ? TimeZone.getDefault() : timeZone;
    }

    /**
     * For example, with the default mask of 30: "WIFI" maps to 8, and 8 & 30 = 8, so it is
     * allowed. "2G" maps to 1, and 1 & 30 = 0, so it is refused.
     */
    synchronized boolean isNetworkAllowed(String network) {
        final int type = parseNetworkType(network);
        return (type & networkMask) != 0;
    }

    public synchronized SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public void setUserRegisterEvent(boolean userRegisterEvent) {
        this.userRegisterEvent = userRegisterEvent;
    }

    /* package */ boolean isUserRegisterEvent() {
        return userRegisterEvent;
    }

    void enable() {
        enabled = true;
    }

    /**
     * Each known type maps to a single bit so it can be tested against networkMask. "NULL", null
     * and any unrecognised string all give 255, which overlaps every nonzero mask and so is
     * allowed.
     */
    private int parseNetworkType(String typeString) {
        if ("NULL".equals(typeString)) {
            return 255;    // Everything is allowed
        } else if ("WIFI".equals(typeString)) {
            return 8;
        } else if ("2G".equals(typeString)) {
            return 1;
        } else if ("3G".equals(typeString)) {
            return 2;
        } else if ("4G".equals(typeString)) {
            return 4;
        } else if ("5G".equals(typeString)) {
            return 16;
        } else {
            return 255;// Everything is allowed by default
        }
    }

    /**
     * These volatile flags can be written from any thread without taking the object lock. The mode
     * starts as NORMAL.
     */
    private volatile ModeEnum mode = ModeEnum.NORMAL;
    private volatile boolean sendAllowed = true;
    private volatile boolean realtimeEnabled;
    private boolean dryRun = false;
    private boolean userRegisterEvent = true;
    // 3G | 4G | WIFI | 5G
    private int networkMask = 30;
    private boolean enabled = true;
    private TimeZone timeZone;
    private SSLSocketFactory sslSocketFactory;
    /* package */ final Context appContext;
    private final String serverUrl;
    private final CacheConfig.TimedCache timeoutCache;
    private final CacheConfig.CountCache countCache;

}
