/*
 * Runs the splash flow as a task that asks the dispatcher to wait until the flow reports back. run
 * registers a callback on WelcomeActRoute before it starts the splash task. Either outcome shows
 * the privacy dialog and then calls notifyWaitFinish, while canDelayTask links run to
 * waitForNotifyFinish.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.common.utils.LogUtils;
import com.common.common.act.ActBase;
import com.common.common.act.v2.ActManager;
import com.common.route.WelcomeActRoute;
import com.common.tasker.Task2;

import privacy.PrivacyDialog;

public class WelcomeHelperTask extends Task2 {
    public static final String TAG = "Launch-WelcomeHelperTask";
    /**
     * Set to true only in run, and only when a current activity exists.
     */
    private boolean canDelayTask = false;

    private void executeNext(boolean isSuccess) {
        UserApp.LogD(TAG, isSuccess ? "onSuccess" : "fail");
        PrivacyDialog.showPrivacyDialog();
        notifyWaitFinish();
    }

    @Override
    public boolean getCanRunCondition() {
        // Running requires a current activity, which run then casts to ActBase.
        return ActManager.getInstance().getCurrentAct() != null;
    }

    @Override
    public void notifyNotRunConditionMakeEffect() {
        LogUtils.log("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        ActBase actBase = (ActBase) ActManager.getInstance().getCurrentAct();
        if (actBase != null) {
            canDelayTask = true;
            WelcomeActRoute.getInstance().setSplashCallback(new WelcomeActRoute.WelcomeActCompleteInterface() {
                @Override
                public void onFail() {
                    executeNext(false);
                }

                @Override
                public void onSuccess() {
                    executeNext(true);
                }
            });
            // The callback is set before the splash task starts, so the task can report its result
            // to it.
            WelcomeActRoute.getInstance().startSplashTask();
        }
    }

    @Override
    public boolean waitForNotifyFinish() {
        // Stays false when run found no current activity; in that case no callback is pending and
        // no wait is requested.
        return canDelayTask;
    }
}
