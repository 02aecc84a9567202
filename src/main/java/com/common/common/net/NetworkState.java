/*
 * Singleton that answers connection questions from ConnectivityManager's active network, read
 * again on every call, so it holds no state of its own. A missing service, no active network and a
 * network that is not connected all count as no connection.
 */
package com.common.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's current connection, read from ConnectivityManager on every call.
 */
public class NetworkState {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_WIFI = 1;
    public static final int STATUS_MOBILE = 2;
    public static final int STATUS_OTHER = 3;

    /**
     * Built eagerly when the class loads, so getInstance needs no lock.
     */
    private static final NetworkState instance = new NetworkState();

    private NetworkState() {
    }

    public static NetworkState getInstance() {
        return instance;
    }

    private NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public boolean hasMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 0 without a connection, 1 on wifi, 2 on mobile data, 3 on any other network.
     */
    public int getNetworkStatus(Context context) {
        // Example: connected over wifi gives 1, connected over ethernet (any type but wifi or
        // mobile) gives 3, and a network that is still connecting gives 0.
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return STATUS_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return STATUS_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return STATUS_MOBILE;
        }
        return STATUS_OTHER;
    }
}
