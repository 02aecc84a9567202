/*
 * Runs the update check on welcome load, logging before and after the call.
 */
package com.common.tasks;

import com.common.common.utils.LogUtils;
import com.common.tasker.Task2;

import app.bridge.UpdateChecker;

/**
 * 检查更新
 */
public class DoConfigTask extends Task2 {
    public static final String TAG = "Launch-DoConfigTask";

    @Override
    public void run() {
        //开始检查更新
        LogUtils.info(TAG, "开始检查更新");
        UpdateChecker.onWelcomeLoad();
        // Logged when onWelcomeLoad returns.
        LogUtils.info(TAG, "结束检查更新");
    }
}
