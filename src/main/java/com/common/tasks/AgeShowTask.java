/*
 * Shows the age gate dialog on the top activity, taking the template act when it is on top and the
 * base act otherwise. The task is skipped if that act is absent. When the dialog is shown, the
 * task waits until its close callback calls notifyWaitFinish.
 */
package com.common.tasks;

import android.app.Activity;

import com.common.common.act.v2.ActManager;
import com.common.common.utils.LogUtils;
import com.common.route.age.ShowAgeCallBack;
import com.common.tasker.Task2;

/**
 * 显示AgeGate
 */
public class AgeShowTask extends Task2 {
    private static final String TAG = "Launch--AgeShowTask";
    /**
     * Set only once a dialog is actually shown; it stays true afterwards.
     */
    private boolean canDelayTask = false;

    @Override
    public boolean getCanRunCondition() {
        // Mirrors the choice in run, so run can safely call getAct on whichever act this check
        // required.
        if (ActManager.getInstance().isTemplateTop()) {
            if (ActManager.getInstance().getTemplateAct() == null) {
                return false;
            }
        } else {
            if (ActManager.getInstance().getBaseAct() == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void notifyNotRunConditionMakeEffect() {
        LogUtils.info("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        Activity ac = null;
        if (ActManager.getInstance().isTemplateTop()) {
            ac = ActManager.getInstance().getTemplateAct().getAct();
        } else {
            ac = ActManager.getInstance().getBaseAct().getAct();
        }
        if (ac != null) {
            canDelayTask = true;

            // The second argument is passed through unchanged.
            app.bridge.AgeGate.showAgeDialog(ac, "2", new ShowAgeCallBack() {
                @Override
                public void ageFinish(Boolean aBoolean, Boolean aBoolean2) {
                    LogUtils.log("GDPR后显示弹窗，关闭回调");
                    // Ends the wait that waitForNotifyFinish requested, letting dependent tasks
                    // proceed.
                    notifyWaitFinish();
                }
            });
        }
    }

    @Override
    public boolean waitForNotifyFinish() {
        // False when no activity was found, so the task counts as finished right after run.
        return canDelayTask;
    }
}
