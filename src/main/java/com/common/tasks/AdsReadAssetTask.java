/*
 * Initialises ads for all processes, then runs the regular ad init, both with the current
 * application, and logs completion.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task2;

/**
 * 初始化广告
 */
public class AdsReadAssetTask extends Task2 {
    private String TAG = "Launch-AdsReadAssetTask";

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAdsInAllProcess(UserApp.curApp());
        // Runs after initAdsInAllProcess, keeping the all-process setup first.
        AdsManagerHelper.getInstance().initAds(UserApp.curApp());

        LogUtils.info(TAG, "AdsReadAssetTask finish ");
    }
}
