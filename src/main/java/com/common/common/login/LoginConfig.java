package com.common.common.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The login types the build allows, from the manifest meta-data "loginFlag" ("0" = tourist);
 * tourist login when it is absent.
 */
public class LoginConfig {

    /**
     * Always returns a value, never null. Any failure, including a missing package entry, yields
     * "0".
     */
    public static String getLoginFlag(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("loginFlag") != null) {
                // Numeric meta-data arrives as an Integer, so valueOf turns it back into the text
                // form.
                return String.valueOf(info.metaData.get("loginFlag"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }
}
