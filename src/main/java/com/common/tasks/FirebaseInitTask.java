/*
 * Startup task that initialises Firebase with the current application and then its remote config,
 * running on the dispatcher's thread.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.statistic.FirebaseBridge;
import com.common.tasker.Task2;

/**
 * 初始化Firebase统计与远程配置
 */
public class FirebaseInitTask extends Task2 {
    private String TAG = "Launch-FirebaseInitTask";

    @Override
    public void run() {
        FirebaseBridge.initFirebase(UserApp.curApp());
        FirebaseBridge.initFireConfig();
    }
}
