package com.common.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.common.common.UserApp;

/**
 * The installed package's version and the channel the build names.
 */
public class AppInfoHelper {
    private static AppInfoHelper instance;

    private AppInfoHelper() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized AppInfoHelper getInstance() {
        if (instance == null) {
            instance = new AppInfoHelper();
        }
        return instance;
    }

    /**
     * The manifest's versionName, or "" when the package cannot be read.
     */
    public String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A manifest without a versionName also gives "".
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * The version a config request was made with.
     */
    public String getRequestVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * The manifest's versionCode as text.
     */
    public String getVersionNo(Context context) {
        return String.valueOf(UserApp.getVersionCode(context));
    }

    public String readChannelName(Context context) {
        // The context is not used; the channel comes from ChannelUtil's shared instance.
        return ChannelUtil.getInstance().getChannel();
    }
}
