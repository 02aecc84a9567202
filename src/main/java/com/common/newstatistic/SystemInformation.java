/*
 * Gathers device and connection details for statistics through one process-wide instance built
 * from the application context. The constructor checks the network-state permission, reads the app
 * version name and builds a fixed device map once. getNetworkType returns a cached connection type
 * and asks the system again only when shouldRefresh reports that more than 30 seconds have passed.
 * isNetworkConnected asks the system on every call.
 */
package com.common.newstatistic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.util.Logger2;
import app.util.ParseUtils;

public class SystemInformation {
    private final Context appContext;
    private final boolean hasNetworkPermission;
    private final Map<String, Object> deviceInfo;
    private static SystemInformation instance;
    private static final Object lock = new Object();
    /**
     * Epoch milliseconds of the last network-type refresh; 0 means no check has happened yet.
     */
    long lastCheckTime;
    private final int refreshIntervalSeconds = 30;
    /**
     * Cached result returned between refreshes; it starts as "NULL".
     */
    private String lastNetworkType = "NULL";
    /**
     * Stays null if the package lookup throws.
     */
    private String appVersion;
    private SystemInformation(Context context) {
        this.appContext = context.getApplicationContext();
        // Checked only once, here; if the permission is denied, getNetworkType always returns
        // "NULL" and isNetworkConnected always returns false.
        this.hasNetworkPermission = this.hasPermission(this.appContext, "android.permission.ACCESS_NETWORK_STATE");
        try {
            this.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger2.debug("NDStatistic.SystemInformation", "Exception occurred in getting app version");
        }

        this.deviceInfo = this.collectDeviceInfo(context);
    }

    // Looks up ContextCompat (support library first, then AndroidX) and calls checkSelfPermission by reflection
    private boolean hasPermission(Context context, String permission) {
        Class<?> contextCompatClass = null;

        try {
            contextCompatClass = Class.forName("android.support.v4.content.ContextCompat");
        } catch (Exception e) {
        }
        // Falls back to the AndroidX ContextCompat when the support-library class is not present.
        if (contextCompatClass == null) {
            try {
                int flag = ContextCompat.RECEIVER_VISIBLE_TO_INSTANT_APPS;
                contextCompatClass = ContextCompat.class;
            } catch (Exception e) {
            }
        }


        // When no ContextCompat class was found at all, the permission is assumed to be granted.
        if (contextCompatClass == null) {
            return true;
        } else {
            try {
                Method checkSelfPermission = contextCompatClass.getMethod("checkSelfPermission", Context.class, String.class);
                // checkSelfPermission is static, so the receiver is null. A result of 0 equals
                // PackageManager.PERMISSION_GRANTED; any other value logs a manifest hint and
                // reports the permission as denied.
                int result = ParseUtils.parseInt(checkSelfPermission.invoke(null, context, permission));
                if (result != 0) {
                    Logger2.info("NDStatistic.SystemInformation", "You can fix this by adding the following to your AndroidManifest.xml file:\n<uses-permission android:name=\"" + permission + "\" />");
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                Logger2.info("NDStatistic.SystemInformation", e.toString());
                return true;
            }
        }
    }

    /**
     * Returns true on the first call. After that it returns true only when the clock moved
     * backwards or more than 30 whole seconds have passed, and it stamps lastCheckTime each time
     * it returns true. Because of integer division, 30999 ms elapsed counts as 30 s and does not
     * refresh, while 31000 ms counts as 31 s and does.
     */
    private boolean shouldRefresh() {
        long now = System.currentTimeMillis();
        boolean refresh = this.lastCheckTime == 0L;
        if (refresh) {
            this.lastCheckTime = now;
            return true;
        } else {
            long elapsed = now - this.lastCheckTime;
            refresh = elapsed < 0L || elapsed / 1000L > (long)this.refreshIntervalSeconds;
            if (refresh) {
                this.lastCheckTime = now;
            }

            return refresh;
        }
    }

    /**
     * Values are read once at construction and never refreshed. Null Build fields become
     * "UNKNOWN", the SDK level is stored as a string and the screen size as pixel Integers. The
     * map is wrapped as unmodifiable because getDeviceInfo hands out this same instance.
     */
    private Map<String, Object> collectDeviceInfo(Context context) {
        Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("_os_ver", "" + Build.VERSION.SDK_INT);
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "UNKNOWN";
        }

        deviceInfo.put("_mfr", manufacturer);
        String model = Build.MODEL;
        if (model == null) {
            model = "UNKNOWN";
        }

        deviceInfo.put("_dev_model", model);
        String brand = Build.BRAND;
        if (brand == null) {
            brand = "UNKNOWN";
        }

        deviceInfo.put("_brand", brand);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        deviceInfo.put("_scr_height", dm.heightPixels);
        deviceInfo.put("_scr_width", dm.widthPixels);
        return Collections.unmodifiableMap(deviceInfo);
    }

    /**
     * The context matters only on the first call; later calls return the existing instance
     * whatever the argument.
     */
    public static SystemInformation getInstance(Context context) {
        synchronized(lock) {
            if (instance == null) {
                instance = new SystemInformation(context);
            }

            return instance;
        }
    }

    /**
     * Inside the 30-second window the cached type is returned without touching any system service.
     */
    public String getNetworkType() {
        if (!this.hasNetworkPermission) {
            return "NULL";
        } else if (!this.shouldRefresh()) {
            return this.lastNetworkType;
        } else {
            ConnectivityManager connManager = (ConnectivityManager)this.appContext.getSystemService("connectivity");
            if (connManager != null) {
                // Wi-Fi is checked before the cellular type, so a connected or connecting Wi-Fi
                // link takes priority.
                NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    this.lastNetworkType = "WIFI";
                    return "WIFI";
                }
            }

            TelephonyManager telephonyManager = (TelephonyManager)this.appContext.getSystemService("phone");
            if (telephonyManager == null) {
                return "NULL";
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? false : this.appContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                this.lastNetworkType = "mobile_net";
                return "mobile_net";
            } else {
                int netType;
                try {
                    // Any exception here caches and returns "NULL".
                    netType = telephonyManager.getNetworkType();
                } catch (Exception e) {
                    this.lastNetworkType = "NULL";
                    return this.lastNetworkType;
                }
                // The cases are TelephonyManager network-type codes grouped by generation; for
                // example, 13 (LTE) becomes "4G" and 20 (NR) becomes "5G".
                switch(netType) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        this.lastNetworkType = "2G";
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        this.lastNetworkType = "3G";
                        break;
                    case 13:
                        this.lastNetworkType = "4G";
                        break;
                    case 20:
                        this.lastNetworkType = "5G";
                        break;
                    default:
                        // Unlisted codes, including 0 (unknown), are reported as "NULL".
                        this.lastNetworkType = "NULL";
                        break;
                }

                return this.lastNetworkType;
            }
        }
    }

    /**
     * Unlike getNetworkType, this is not cached: it queries the active network on every call. Any
     * exception, including one from a missing ConnectivityManager, gives false.
     */
    boolean isNetworkConnected() {
        if (!this.hasNetworkPermission) {
            return false;
        } else {
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager)this.appContext.getSystemService("connectivity")).getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnected();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Always returns the same unmodifiable map, so a caller that tries to put into it gets an
     * UnsupportedOperationException.
     */
    public Map<String, Object> getDeviceInfo() {
        return this.deviceInfo;
    }
}
