package com.common.common.act;

import android.os.Bundle;

import com.common.common.utils.LogUtils;

import app.bridge.TaskBridge;

/**
 * The welcome screen's base: once it first shows, it runs the launch work (the LAUNCH and RESUME
 * task projects) off the main thread, then calls initSuccess(), or initFail() when the work broke.
 */
public abstract class ActBase extends BaseAct {
    /**
     * Written to the launch log when either task project throws.
     */
    private static final String TAG = "COM-ActBase";

    public abstract void initAppTask();

    protected abstract void initControls();

    public void initSuccess() {
    }

    public void initFail() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initControls();
    }

    @Override
    public void onStartRun() {
        super.onStartRun();
        // Skips the launch work when the activity is already closing, so neither initSuccess nor
        // initFail runs.
        if (isFinishing()) {
            return;
        }
        // Runs before the thread starts, so whatever it sets up is in place before the task
        // projects execute.
        initAppTask();
        new Thread("LaunchTasks") {
            @Override
            public void run() {
                boolean success = true;
                try {
                    // LAUNCH runs before RESUME; if LAUNCH throws, RESUME is skipped and the
                    // result is a failure.
                    TaskBridge.executeLaunch();
                    TaskBridge.executeResume();
                } catch (Throwable e) {
                    LogUtils.errorWithThrowable(TAG, "launch failed: ", e);
                    success = false;
                }
                final boolean result = success;
                // Both result callbacks run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            initSuccess();
                        } else {
                            initFail();
                        }
                    }
                });
            }
        }.start();
    }
}
