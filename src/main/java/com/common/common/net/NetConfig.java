package com.common.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.utils.LogUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's server addresses, by URL key. The base address is the system property app.server, or
 * else the "server" entry of the asset netconfig.properties; an entry "url.&lt;key&gt;" gives one
 * key its own address. Callers append their route paths.
 */
public class NetConfig {
    private static final String TAG = "COM-NetConfig";
    private static final String ASSET_NAME = "netconfig.properties";
    private static volatile NetConfig instance;

    /**
     * Null until first read and again after refresh(); only the synchronized methods touch it.
     */
    private Properties properties;

    private NetConfig() {
    }

    public static NetConfig getInstance() {
        if (instance == null) {
            synchronized (NetConfig.class) {
                if (instance == null) {
                    instance = new NetConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the setting again, so a changed address applies to the next request.
     */
    public synchronized void refresh() {
        // Loading happens again on the next read, not here.
        properties = null;
    }

    private synchronized Properties getProperties() {
        if (properties == null) {
            Properties loaded = new Properties();
            // With no application context yet, the asset is skipped, and the result stays cached
            // until refresh().
            Context context = UserApp.curApp();
            if (context != null) {
                try (InputStream in = context.getAssets().open(ASSET_NAME)) {
                    loaded.load(in);
                } catch (Exception e) {
                    // A missing asset leaves the properties empty, so every address becomes ""
                    // unless app.server is set.
                    LogUtils.error(TAG, "no " + ASSET_NAME + ": " + e.getMessage());
                }
            }
            String server = System.getProperty("app.server");
            // The system property overrides the asset's "server" entry.
            if (!TextUtils.isEmpty(server)) {
                loaded.setProperty("server", server);
            }
            properties = loaded;
        }
        return properties;
    }

    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The address for a URL key, without a trailing slash; "" when nothing is set.
     */
    public String getUrl(String key) {
        Properties p = getProperties();
        // A key's own "url." entry wins over the shared server address.
        String url = p.getProperty("url." + key);
        if (TextUtils.isEmpty(url)) {
            url = p.getProperty("server", "");
        }
        return trimSlash(url.trim());
    }

    /**
     * The key whose own address the url starts with, or null when the url is not under one.
     */
    public String getUrlKey(String url) {
        if (url == null) {
            return null;
        }
        String found = null;
        int foundLength = 0;
        Properties p = getProperties();
        // Only "url." entries count; the plain server address never gives a key.
        for (String name : p.stringPropertyNames()) {
            if (!name.startsWith("url.")) {
                continue;
            }
            String base = trimSlash(p.getProperty(name).trim());
            if (!base.isEmpty() && url.startsWith(base) && base.length() > foundLength) {
                found = name.substring(4);
                foundLength = base.length();
            }
        }
        return found;
    }

    /**
     * The server group the pay requests name, from the "group" entry; "" when not set.
     */
    public String getGroup() {
        return getProperties().getProperty("group", "");
    }
}
