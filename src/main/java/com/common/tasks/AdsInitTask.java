package com.common.tasks;

import android.app.Application;
import android.content.Context;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.ContextHolder;
import com.common.tasker.SimpleTask;

/**
 * 初始化广告SDK
 */
public class AdsInitTask extends SimpleTask {
    private String TAG = "Launch-AdsManagerInitTask";

    @Override
    public void run() {
        // The context is taken from UserApp.curApp(); nothing runs unless the result is an
        // Application.
        Context activity = UserApp.curApp();

        if (activity == null) {
            activity = UserApp.curApp();
        }

        if (activity instanceof Application) {
            // 在所有进程初始化广告
            AdsManagerHelper.getInstance().initAdsInAllProcess((Application) activity);
        }

    }
}
