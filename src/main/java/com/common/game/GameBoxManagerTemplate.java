/*
 * Returns the getInstance() result of com.common.third.manager.GameBoxManager, found by
 * reflection, as this type; if that class is missing or the call throws, it falls back to this
 * base class, whose methods only log.
 */
package com.common.game;

import android.app.Application;

import androidx.annotation.Keep;

import com.common.common.UserApp;

@Keep
public class GameBoxManagerTemplate {


    protected static final String TAG = "COM-GameBoxManager";
    public static GameBoxManagerTemplate getInstance() {
        GameBoxManagerTemplate instance = null;
        try {
            Class<?> __clazz = Class.forName("com.common.third.manager.GameBoxManager");
            instance = (GameBoxManagerTemplate) __clazz.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            // Each failing call builds a new fallback object; nothing is cached here.
            instance = new GameBoxManagerTemplate();
        }
        return instance;

    }

    public void initSDK(Application application) {
        UserApp.LogD(TAG,"initSDK");
    }

    public void launcherMiniGame(final String miniGameGroupId, final MiniGameCallback callback) {
        UserApp.LogD(TAG,"launcherMiniGame:" + miniGameGroupId);
    }
}
