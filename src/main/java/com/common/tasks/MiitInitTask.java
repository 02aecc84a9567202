/*
 * Startup task that passes the current application to MiitBridge.initIds and finishes when that
 * call returns.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.tasker.Task2;

import app.bridge.MiitBridge;

/**
 * 初始化MIIT设备标识(OAID)
 */
public class MiitInitTask extends Task2 {
    private String TAG = "Launch-MiitInitTask";

    @Override
    public void run() {
        MiitBridge.initIds(UserApp.curApp());
    }
}
