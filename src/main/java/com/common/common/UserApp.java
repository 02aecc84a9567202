package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.common.common.utils.LogUtils;

/**
 * The framework's Application: sets up the app helper, the crash handler and the services when the
 * process starts. The launch work itself runs from the welcome screen (ActBase).
 */
public class UserApp extends Application {
    /**
     * Key of the launch time in LaunchTimeRecorder, recorded by the app-launch task.
     */
    public static final String APP_LAUNCH = "app_open";

    private static UserApp instance;

    protected boolean gameStarted = false;

    public static UserApp curApp() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set here as well so code running before onCreate already finds the instance through
        // curApp.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        UserAppHelper.getInstance().init(this);
        CrashHandler.getInstance().init(this);
    }

    public boolean isRestored() {
        return UserAppHelper.getInstance().isRestored();
    }

    public static void LogD(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }

    public static boolean isDebugVersion() {
        // False before the Application exists. Otherwise it reads the manifest's debuggable flag.
        return instance != null && (instance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isShowLog() {
        return LogUtils.isEnabled();
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the app's own package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getSharePrefParamValue(Context context, String key, String defaultValue) {
        return UserAppHelper.getPrefString(key, defaultValue);
    }

    /**
     * Opens the activity without a transition; finishAct also closes the calling one.
     */
    public static void startActivityNoAnima(Activity activity, Class<?> clazz, boolean finishAct, Bundle extras) {
        Intent intent = new Intent(activity, clazz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The flag stops the opening animation, and overridePendingTransition(0, 0) clears the
        // transition. finish runs after the new activity has been started.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        if (finishAct) {
            activity.finish();
        }
    }
}
