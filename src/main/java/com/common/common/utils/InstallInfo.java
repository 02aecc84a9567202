/*
 * Answers install questions from PackageManager and preferences: package timestamps, whether a
 * package exists, the version first installed, and whether this is the first launch. The
 * first-launch answer is cached in a static field per process, and the stored flag is cleared on
 * the first read, so only the first process that reads it sees true. For non-Cocos apps,
 * getInstallVersion stores the current version name on its first call, which fixes the install
 * version from then on.
 */
package com.common.common.utils;

import com.common.common.UserAppHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.AppType;
import java.io.File;

public class InstallInfo {
    private static InstallInfo instance;
    private static Boolean firstLaunchFlag;
    private static String prefsName = "AppLaunchPref";
    private static String firstLaunchKey = "FirstLaunch";

    private InstallInfo() {
    }

    public static InstallInfo getInstance() {
        if (instance == null) {
            instance = new InstallInfo();
        }
        return instance;
    }

    //Last update time
    public long getInstallTime(Context context) {
        // Returns 0 when the lookup throws; with a null context the NullPointerException is caught
        // here as well.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.lastUpdateTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    //File version
    public int getFileVersion(Context context, File file) {
        return 0;
    }

    /**
     * False for a null context or an empty install version; otherwise true when it matches the
     * current version name. It may store the install version through getInstallVersion. Example: a
     * Cocos app with no first-play time reports the current version, so the result is true.
     */
    public boolean isInstalledVersionCurrent(Context context) {
        String installVersion = null;
        String currentVersion = null;
        if (context != null) {
            installVersion = getInstallVersion(context);
            currentVersion = UserAppHelper.getVersionName(context);
        }
        if ((null != installVersion) && (installVersion.length() > 0) && installVersion.equals(currentVersion)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        // Only NameNotFoundException maps to false; other exceptions reach the caller.
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the first call reads the context; later calls return the cached value even with a null
     * context.
     */
    public boolean isFirstLaunch(Context context) {
        if (firstLaunchFlag == null) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            firstLaunchFlag = prefs.getBoolean(firstLaunchKey, true);
            if (firstLaunchFlag) {
                // The store is set to false at once, so the cached field, not the store, keeps
                // later calls in this process returning true.
                prefs.edit().putBoolean(firstLaunchKey, false).apply();
            }
        }
        return firstLaunchFlag.booleanValue();
    }

    public String getInstallVersion(Context context) {
        if (context != null) {
            // A Cocos app with no first-play time counts as a new install and gets the current
            // version without anything being saved. Otherwise it reads the version from the Cocos
            // file, which may be empty.
            if (AppType.COCOS_GAME_APP.equals(UserAppHelper.getAppType())) {
                SharedPreferences prefs = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                int iFirst = prefs.getInt("user_firstPlayTime", 0);
                if (iFirst == 0) //新安装的用户
                {
                    return UserAppHelper.getVersionName(context);
                }
                return prefs.getString("user_installVersion", "");
            }
            String ver = UserAppHelper.getVersionName(context);
            String oldVer = UserAppHelper.getPrefString("user_installVersion", "");
            // The first call stores the current version; later calls return that stored value even
            // after an update.
            if (TextUtils.isEmpty(oldVer)) {
                UserAppHelper.setPrefString("user_installVersion", ver);
            } else {
                ver = oldVer;
            }
            return ver;
        }
        return "";
    }

    /**
     * Unlike lastUpdateTime in getInstallTime, firstInstallTime stays the same across updates.
     */
    public long getFirstInstallTime(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }
}
