/*
 * Application class for the Unity game: installs the ProviderHookUtils hook before the base
 * context is attached, sets the app type to AppType.APP before the base onCreate, and sets
 * gameStarted once that returns. Receiver registrations through the two overridden overloads are
 * marked exported on API 34 and above.
 */
package com.common.game.unity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import app.hook.ProviderHookUtils;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;

import java.util.ArrayList;
import java.util.List;

public class GameApp extends UserApp {

    protected List<Class<?>> registeredClasses = new ArrayList<>();
    @Override
    protected void attachBaseContext(Context base) {

        // Runs before super.attachBaseContext, so the hook is in place before the base class sets
        // up its context.
        ProviderHookUtils.getInstance().init();

        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // A Unity game is an app of its own, not the framework's Cocos game (AppFlavor's default).
        UserAppHelper.setAppType(AppType.APP);
        // Runs after setAppType, so the base onCreate already sees AppType.APP.
        super.onCreate();

        gameStarted = true;
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter) {
        // Android 14 requires an exported or not-exported flag for receivers registered at runtime
        // by apps targeting it; here every receiver through this overload is registered as
        // exported, and older versions use the plain call.
        if (Build.VERSION.SDK_INT >= 34) {
            return super.registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }

    @Override
    public Intent registerReceiver(@Nullable BroadcastReceiver receiver, IntentFilter filter, @Nullable String broadcastPermission, @Nullable Handler scheduler) {
        if (Build.VERSION.SDK_INT >= 34) {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, RECEIVER_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }
}
