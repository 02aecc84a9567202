/*
 * Startup task that shows the GDPR dialog on the launcher activity and keeps its project waiting
 * until the dialog reports completion. It takes the template activity when a template is on top
 * and the base activity otherwise. It returns at once, finishing normally, when the provider or
 * the activity is missing.
 */
package com.common.tasks;

import android.app.Activity;

import com.common.common.act.v2.ActManager;
import com.common.common.utils.LogUtils;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.tasker.Task2;

import app.core.ServiceManager;

/**
 * 启动页GDPR弹窗，等待用户选择后结束
 */
public class GDPRTask extends Task2 {
    private static final String TAG = "Launch-GDPRTask";
    /**
     * Stays false on the skip paths, so the project never waits for a callback that cannot come.
     */
    private boolean canDelayTask = false;

    @Override
    public void run() {
        GDPRProvider provider = ServiceManager.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            LogUtils.info(TAG, "no GDPR provider, skip");
            return;
        }
        Activity ac = null;
        if (ActManager.getInstance().isTemplateTop()) {
            if (ActManager.getInstance().getTemplateAct() != null) {
                ac = ActManager.getInstance().getTemplateAct().getAct();
            }
        } else if (ActManager.getInstance().getBaseAct() != null) {
            ac = ActManager.getInstance().getBaseAct().getAct();
        }
        if (ac == null) {
            LogUtils.info(TAG, "no launcher activity, skip");
            return;
        }
        // Set before the dialog is shown, so waitForNotifyFinish is already true when run()
        // returns. If onComplete arrives during run(), TaskBase records it and the task finishes
        // right after run().
        canDelayTask = true;
        provider.showGDPRInLauncher(ac, new NewGDPRDelegate() {
            @Override
            public void onComplete(int style, int resultCode, String msg) {
                LogUtils.info(TAG, "GDPR finish, resultCode:" + resultCode + " msg:" + msg);
                // Ends the wait; a second call does not finish the task again.
                notifyWaitFinish();
            }
        });
    }

    @Override
    public boolean waitForNotifyFinish() {
        return canDelayTask;
    }
}
