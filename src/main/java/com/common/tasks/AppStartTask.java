/*
 * Initialises SDK constants and then starts the app bootstrap with the current application.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.tasker.Task2;

/**
 * 初始化应用组件
 */
public class AppStartTask extends Task2 {
    private String TAG = "Launch-AppStartTask";

    @Override
    public void run() {
        com.sdk.common.SdkConstantReader.init();
        // Runs after SdkConstantReader.init, so the bootstrap starts after the constants are
        // loaded.
        app.onlinetime.AppBootstrap.start(UserApp.curApp());
    }
}
