/*
 * Startup task that initialises the account login module with the current application and finishes
 * when the call returns.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.tasker.Task2;

import app.bridge.AccountLoginFacade;

/**
 * 初始化登录模块
 */
public class LoginInitTask extends Task2 {
    private String TAG = "Launch-LoginInitTask";

    @Override
    public void run() {
        AccountLoginFacade.init(UserApp.curApp());
    }
}
