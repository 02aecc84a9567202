/*
 * Shows the privacy confirmation dialog on the base act. The task is skipped when there is no base
 * act. After showing the dialog, the task waits until the dialog's completion callback calls
 * notifyWaitFinish, so later tasks run only after the user responds.
 */
package com.common.tasks;

import com.common.common.act.ActHost;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.managers.PrivacyDelegate;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task2;

/**
 * 协议确认页面
 */
public class EnterConfirmPageTask extends Task2 {
    public static final String TAG = "Launch-EnterConfirmPageTask";
    private boolean canDelayTask = false;

    @Override
    public boolean getCanRunCondition() {
        // Checked before run, so run normally has a base act to show the dialog on.
        if (ActManager.getInstance().getBaseAct() == null) {
            return false;
        }
        return true;
    }

    @Override
    public void notifyNotRunConditionMakeEffect() {
        LogUtils.info("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }



    @Override
    public void run() {
        // The base act must be an ActHost or null, or the cast throws.
        ActTemplate actTemplate = (ActHost) ActManager.getInstance().getBaseAct();
        if (actTemplate != null) {
            // Set before showing the dialog, so the dispatcher waits for the completion callback.
            canDelayTask = true;
            privacy.PrivacyDialog.show(actTemplate.getAct(), new PrivacyDelegate() {
                @Override
                public void onComplete(int i, String s) {
                    LogUtils.info(TAG, "enterConfirmPage callback");
                    // Called on completion whatever the result code, releasing the waiting task.
                    notifyWaitFinish();
                }
            });

        }
    }

    @Override
    public boolean waitForNotifyFinish() {
        // Stays false if no base act was found, so the task then finishes right after run.
        return canDelayTask;
    }
}
