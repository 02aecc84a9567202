/*
 * Startup task that installs the providers ProviderHookUtils has set aside. It does nothing when
 * that helper is not initialised or holds none.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task2;

import app.hook.ProviderHookUtils;

/**
 * 安装启动时被延后的ContentProvider(ProviderHookUtils在attachBaseContext中摘下的Yandex Provider)
 */
public class ProxyHandlerTask extends Task2 {
    private String TAG = "Launch-ProxyHandlerTask";

    @Override
    public void run() {
        // Either check returns early, so the task finishes without calling the installer.
        if (!ProviderHookUtils.getInstance().initialized || ProviderHookUtils.yandexProviders.isEmpty()) {
            LogUtils.info(TAG, "no deferred provider to install");
            return;
        }
        // An Exception from the install is logged and swallowed, so the project continues. Any
        // other Throwable reaches TaskProject, which also logs it and finishes the task.
        try {
            ProviderHookUtils.getInstance().installYandexProvider(UserApp.curApp());
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "install deferred provider failed: ", e);
        }
    }
}
