/*
 * Startup task that asks PermissionProviderBridge to check permissions on the host Activity and
 * completes only from the PermissionCallback, so later tasks wait for the check to finish. With no
 * host helper or Activity it logs and completes immediately; a finishing Activity is still passed
 * to the check.
 */
package startup.tasks;

import app.callback.DataLoader;

import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.permission.PermissionCallback;
import com.common.common.permission.PermissionProviderBridge;
import com.common.common.utils.LogUtils;
import com.common.common.act.v2.template.GameTemplate;

/**
 * 权限检测任务
 */
public class PermissionCheckTask implements DataLoader {

    @Override
    public void load(Completion completion) {

        ActTemplate actTemplate = (GameTemplate) ActManager.getInstance().getHostHelper();
        if(actTemplate != null && actTemplate.getAct() != null) {

            PermissionProviderBridge.checkPermission(actTemplate.getAct(), new PermissionCallback() {
                @Override
                public void onComplete() {
                    LogUtils.debug("GameTask-PermissionCheckInterceptor", "权限检测任务结果回调");
                    // This is the only completion path once the check starts; if the bridge never
                    // calls back, the task never completes.
                    completion.onComplete();
                }
            });
        } else {
            LogUtils.debug("GameTask-PermissionCheckInterceptor", "权限检测前置条件不满足，任务结果直接回调");
            completion.onComplete();
        }
    }
}
