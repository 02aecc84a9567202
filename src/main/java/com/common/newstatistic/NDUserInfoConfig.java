/*
 * Holds per-name statistics settings: reporting mode, server URL, time zone, SSL socket factory
 * and the network types that may be used. getInstance keeps one object per application context and
 * name in a locked static map, so repeated lookups share the same state. Only when an object is
 * first created does the constructor load that name's preferences and create a StatisticCache.
 * isNetworkAllowed combines networkMask with the modeMask bits, and isReportable combines the
 * enabled flag with the mode.
 */
package com.common.newstatistic;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

import app.util.ParseUtils;

class NDUserInfoConfig {
    private static final PrefsLoader store = new PrefsLoader();
    /**
     * Built by ParseUtils.reverseString, then joined with "_" and the name to form the preferences
     * key loaded in the constructor.
     */
    private static final String configKeyPrefix = ParseUtils.reverseString("gifnocofniresu.scitsitatsdn.tsebodew.moc");
    /**
     * The outer key is the application context and the inner key is the name; every access
     * synchronizes on this map.
     */
    private static final Map<Context, Map<String, NDUserInfoConfig>> instances = new HashMap<>();
    final Context appContext;
    final String name;
    /**
     * Volatile so that the unlocked mode checks see the latest value across threads.
     */
    private volatile ModeEnum mode;
    private final String serverUrl;
    private SSLSocketFactory sslSocketFactory;
    private TimeZone timeZone;
    private volatile boolean enabled;
    private boolean verbose;
    // Bit mask of the network types that are allowed (see networkMask)
    private int modeMask;
    private final StatisticCache cache;

    private NDUserInfoConfig(Context context, String name, String serverUrl) {
        this.mode = ModeEnum.NORMAL;
        this.verbose = false;
        // 30 = 2 + 4 + 8 + 16, which allows 3G, 4G, WIFI and 5G but not 2G (bit 1).
        this.modeMask = 30;
        this.appContext = context.getApplicationContext();
        store.loadPrefs(this.appContext, configKeyPrefix + "_" + name);
        this.cache = StatisticCache.create(this.appContext);
        this.name = name;
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "https://www.test.com/";
        }

        this.serverUrl = serverUrl;
    }

    /**
     * serverUrl is used only when the context-and-name pair is first created, so a later call with
     * another URL gets the existing object. Keying on the application context makes every context
     * of the same app share one entry.
     */
    public static NDUserInfoConfig getInstance(Context context, String name, String serverUrl) {
        Context appContext = context.getApplicationContext();
        synchronized(instances) {
            Map<String, NDUserInfoConfig> configs = instances.get(appContext);
            if (configs == null) {
                configs = new HashMap<>();
                instances.put(appContext, configs);
            }

            NDUserInfoConfig config = configs.get(name);
            if (config == null) {
                config = new NDUserInfoConfig(appContext, name, serverUrl);
                configs.put(name, config);
            }

            return config;
        }
    }

    // Maps a network type name to its bit in modeMask; unknown types match every bit
    private int networkMask(String network) {
        int mask;
        // "NULL" is handled like an unknown name, so with no detected network the check passes
        // whenever any modeMask bit is set; a name such as "mobile_net" also reaches the last
        // branch.
        if ("NULL".equals(network)) {
            mask = 255;
        } else if ("WIFI".equals(network)) {
            mask = 8;
        } else if ("2G".equals(network)) {
            mask = 1;
        } else if ("3G".equals(network)) {
            mask = 2;
        } else if ("4G".equals(network)) {
            mask = 4;
        } else if ("5G".equals(network)) {
            mask = 16;
        } else {
            mask = 255;
        }

        return mask;
    }

    /**
     * An IllegalArgumentException from lookup or construction gives null instead of being thrown.
     */
    static NDUserInfoConfig getInstanceSafe(Context context, String appKey) {
        try {
            return getInstance(context, appKey, "https://www.test.com/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static NDUserInfoConfig getDefaultInstance(Context context) {
        try {
            return getInstance(context, "111111", "https://www.test.com/");
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Falls back to the device's default zone when none was set; the getter and the setter share
     * the object lock.
     */
    public synchronized TimeZone getTimeZone() {
        return this.timeZone == null ? TimeZone.getDefault() : this.timeZone;
    }

    /**
     * True only when enabled and the mode is DEBUG or DEBUG_ONLY, so NORMAL mode is never
     * reportable.
     */
    boolean isReportable() {
        return this.enabled && (this.isDebug() || this.isDebugOnly());
    }

    String getServerUrl() {
        return this.serverUrl;
    }

    public ModeEnum getMode() {
        return this.mode;
    }

    boolean isDebugOnly() {
        return ModeEnum.DEBUG_ONLY.equals(this.mode);
    }

    public synchronized void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    boolean isNormal() {
        return ModeEnum.NORMAL.equals(this.mode);
    }

    public synchronized SSLSocketFactory getSslSocketFactory() {
        return this.sslSocketFactory;
    }

    /**
     * With the default mask 30, "2G" gives 1 & 30 = 0, which is not allowed, and "WIFI" gives 8 &
     * 30 = 8, which is allowed.
     */
    synchronized boolean isNetworkAllowed(String network) {
        return (this.networkMask(network) & this.modeMask) != 0;
    }

    boolean isDebug() {
        return ModeEnum.DEBUG.equals(this.mode);
    }

    public enum ModeEnum {
        NORMAL,
        DEBUG,
        DEBUG_ONLY
    }
}
