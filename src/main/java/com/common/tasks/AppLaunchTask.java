/*
 * Runs early startup setup. It records the app_open time, initialises FCM and push, and registers
 * activity lifecycle callbacks for app state tracking. It then records the startTotal and
 * application launch phases and pre-initialises statistics.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.statistic.NDStatisticHelper;
import com.common.common.statistic.FirebaseBridge;
import com.common.common.utils.AppStateMonitor;
import com.common.common.utils.LaunchTimeRecorder;
import com.common.tasker.Task2;

import app.bridge.PrivacyInit;
import com.common.common.utils.LaunchPhase;

/**
 * 应用启动时的初始化任务
 */
public class AppLaunchTask extends Task2 {
    public static final String TAG = "Launch-AppLaunchTask";

    @Override
    public void run() {
        //记录应用打开时间
        LaunchTimeRecorder.getInstance().setStartTime("app_open", System.currentTimeMillis());
        // Runs after the app_open mark, so later elapsed times include this setup.
        FirebaseBridge.initFcm();
        PrivacyInit.initPush();
        //添加Activity状态监听
        UserApp.curApp().registerActivityLifecycleCallbacks(AppStateMonitor.getInstance(UserApp.curApp()).getLifecycleCallbacks());
        // startTotal is recorded before application.
        LaunchPhase.recordEvent(LaunchPhase.startTotal);
        LaunchPhase.recordEvent(LaunchPhase.application);

        // Statistics pre-initialisation comes last, after the phase events are recorded.
        NDStatisticHelper.preInit(UserApp.curApp());
    }
}
