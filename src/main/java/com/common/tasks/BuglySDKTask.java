/*
 * Initialises crash reporting through ReportUtil with the current application, under a random task
 * name.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.utils.ReportUtil;
import com.common.tasker.RandomNamedTask;

/**
 * 初始化Bugly
 */
public class BuglySDKTask extends RandomNamedTask {
    private String TAG = "Launch-BuglySDKTask";

    @Override
    public void run() {
        ReportUtil.initBugly(UserApp.curApp());
    }
}
