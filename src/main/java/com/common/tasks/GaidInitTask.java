/*
 * Startup task that calls AppInfoSource.initGaid on the dispatcher's thread and finishes when that
 * call returns.
 */
package com.common.tasks;

import com.common.tasker.Task2;

import app.bridge.AppInfoSource;

/**
 * 初始化GAID
 */
public class GaidInitTask extends Task2 {
    private String TAG = "Launch-GaidInitTask";

    @Override
    public void run() {
        AppInfoSource.initGaid();
    }
}
