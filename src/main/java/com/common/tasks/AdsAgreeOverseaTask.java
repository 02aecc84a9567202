/*
 * Initialises ads for the overseas package after the agreement is accepted, using the current
 * application, and then logs the thread it ran on.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.SimpleTask;

/**
 * 海外包在协议同意之后执行的初始化广告任务
 */
public class AdsAgreeOverseaTask extends SimpleTask {
    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());

        LogUtils.info(TAG, "AdsAgreeTask finish " + Thread.currentThread());
    }

}
