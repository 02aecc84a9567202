/*
 * After the agreement is accepted, initialises ads with the application, then again with the base
 * act's activity when one exists, and logs the thread.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.act.ActHost;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.RandomNamedTask;

/**
 * 协议同意之后执行的初始化广告任务
 */
public class AdsAgreeTask extends RandomNamedTask {
    private String TAG = "Launch-AdsAgreeTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());
        // The base act must be an ActHost or null, or the cast throws.
        ActTemplate actTemplate = (ActHost) ActManager.getInstance().getBaseAct();
        // The second init only happens when both the template and its activity exist; otherwise
        // only the application-level init runs.
        if (actTemplate != null && actTemplate.getAct() != null) {
            AdsManagerHelper.getInstance().initAds(actTemplate.getAct());
        }

        LogUtils.info(TAG, "initAdsInAllProcess finish " + Thread.currentThread());
    }
}
