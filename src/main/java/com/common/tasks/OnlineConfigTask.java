/*
 * Startup task that initialises online config with the current application on the dispatcher's
 * thread, finishing when the call returns.
 */
package com.common.tasks;

import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.tasker.Task2;

/**
 * 初始化在线参数
 */
public class OnlineConfigTask extends Task2 {
    private String TAG = "Launch-OnlineConfigTask";

    @Override
    public void run() {
        OnlineConfig.initOnlineConfig(UserApp.curApp());
    }
}
