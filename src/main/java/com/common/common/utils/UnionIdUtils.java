/*
 * Stores app identifiers and keys as strings in PrefsStore under fixed keys. The try-wrapped
 * accessors log failures and swallow them, and the getters then return an empty string. Two values
 * are cached in static fields on first use: the company name read from the encrypted PrjBuild
 * project config, and the UMENG_APPKEY manifest meta-data.
 */
package com.common.common.utils;

import com.common.common.UserApp;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.statistic.ApmReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionIdUtils {
    private static UnionIdUtils instance = null; //单例

    private UnionIdUtils() {
    }
    public static String getBuglyKey(Context context) {
        try {
            return PrefsStore.getInstance().getString(context, "DBT_BUGLYKEY", "");
        } catch (Exception e) {
            LogUtils.e("COM-UnionIdUtils", e.getMessage());
        }
        return "";
    }

    public static String getId(Context context) {
        try {
            return PrefsStore.getInstance().getString(context, "DBT_ID", "");
        } catch (Exception e) {
            LogUtils.e("COM-UnionIdUtils", e.getMessage());
        }
        return "";
    }

    public static void setBuglyKey(Context context, String buglyKey) {

        try {
            PrefsStore.getInstance().putString(context, "DBT_BUGLYKEY", buglyKey);
        } catch (Exception e) {
            LogUtils.e("COM-UnionIdUtils", e.getMessage());
        }

    }

    /**
     * Creates the instance on the first call; getUmengAppKey is the only method that needs it.
     */
    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }
        return instance;
    }

    public static void setUmengKey(Context context, String umengKey) {
        try {
            PrefsStore.getInstance().putString(context, "DBT_UMENGKEY", umengKey);
        } catch (Exception e) {
            LogUtils.e("COM-UnionIdUtils", e.getMessage());
        }
    }

    /**
     * Unlike the other getters, this one has no catch, so exceptions from PrefsStore reach the
     * caller.
     */
    public static String getAppsflyId(Context context) {
        String appsflyId = PrefsStore.getInstance().getString(context, "APPSFLY_ID", "");
        return appsflyId;
    }


    public static String getUmengKey(Context context) {
        try {
            return PrefsStore.getInstance().getString(context, "DBT_UMENGKEY", "");
        } catch (Exception e) {
            LogUtils.e("COM-UnionIdUtils", e.getMessage());
        }
        return "";
    }

    public static void setId(Context context, String id) {
        try {
            PrefsStore.getInstance().putString(context, "DBT_ID", id);
        } catch (Exception e) {
            LogUtils.e("COM-UnionIdUtils", e.getMessage());
        }
    }


    private static String company = null;

    public static String getCompany() {
        if (company ==null) {
            // Setting company to empty before reading means a missing config, or JSON without a
            // company field, caches the empty string and the config is not read again.
            company = "";
            String componyJson = ProjectConfig.readConfig(UserApp.curApp(), "PrjBuild");
            JSONObject jsonObject = null;
            if (componyJson == null) {
                return company;
            }
            // The config text is decrypted first and then parsed as JSON for its company field.
            String ret1 = EncryptUtils.decrypt(componyJson, "YOUR_AES_KEY_16B", "0000000000000000");
            try {
                jsonObject = new JSONObject(ret1);
                company = (String)jsonObject.get("company");
            } catch (JSONException e) {
                LogUtils.d("Company配置文件未检测到");
            }
        }
        return company;
    }

    static private String umengAppKey = "";
    public String getUmengAppKey() {
        // The key is cached only once it is non-empty, so an empty or failed lookup is retried on
        // every call. Failures, including an app without meta-data, are reported to ApmReporter.
        if (TextUtils.isEmpty(UnionIdUtils.umengAppKey)) {
            try {
                ApplicationInfo appInfo = UserApp.curApp().getPackageManager()
                        .getApplicationInfo(UserApp.curApp().getPackageName(),
                                PackageManager.GET_META_DATA);
                Object umengAppKey = appInfo.metaData.get("UMENG_APPKEY");
                UnionIdUtils.umengAppKey = AdTagEncoder.objectToString(umengAppKey);
            } catch (Throwable e) {
                ApmReporter.postCatchedException(e);
            }
        }
        return UnionIdUtils.umengAppKey;
    }
}
