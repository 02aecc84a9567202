package com.common.tasks;

import com.common.common.utils.LogUtils;
import com.common.common.utils.PerformanceHelper;
import com.common.tasker.Task2;

/**
 * Starts device performance collection through PerformanceHelper and logs when the task begins.
 */
public class DevicePerformanceTask extends Task2 {
    private String TAG = "Launch-Game-DevicePerformanceTask";

    @Override
    public void run() {
        LogUtils.info(TAG, "DevicePerformanceTask start !");

        // Only starts collection; the results are handled by PerformanceHelper.
        PerformanceHelper.getInstance().startCollect();
    }
}
