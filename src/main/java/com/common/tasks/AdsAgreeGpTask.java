/*
 * Starts ad initialisation once the agreement has been accepted, using the application context,
 * and then logs the current thread.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.RandomNamedTask;

/**
 * 协议同意之后执行的初始化广告任务
 */
public class AdsAgreeGpTask extends RandomNamedTask {
    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        // Passes the application context, not an activity.
        AdsManagerHelper.getInstance().initAdsAfterColdLaunch(UserApp.curApp().getApplicationContext());

        LogUtils.info(TAG, "AdsAgreeTask finish " + Thread.currentThread());
    }
}
