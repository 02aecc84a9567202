/*
 * Startup task that runs the forced-update check on the host Activity and keeps the task chain
 * waiting until the upgrade callback fires. With no host helper or Activity it logs and completes
 * immediately; unlike the certification and payment tasks it does not skip finishing Activities.
 */
package startup.tasks;

import app.bridge.ForceUpdateFacade;
import app.callback.DataLoader;

import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.utils.LogUtils;
import com.common.common.act.v2.template.GameTemplate;
import com.common.route.upgrade.IUpgradeCallBack;

/**
 * 强制升级检测任务
 */
public class ForceUpdateCheckTask implements DataLoader {
    @Override
    public void load(Completion completion) {

        ActTemplate actTemplate = (GameTemplate) ActManager.getInstance().getHostHelper();
        if(actTemplate != null && actTemplate.getAct() != null) {

            ForceUpdateFacade.checkForceUpdate(actTemplate.getAct(), new IUpgradeCallBack() {
                @Override
                public void showDialogCallback(int result) {
                    // Any result value completes the task; if the callback never fires, the chain
                    // stays blocked here.
                    completion.onComplete();
                }
            });
        } else {
            LogUtils.debug("GameTask-ForceUpdateCheckInterceptor", "强制升级检测前置条件不满足，任务结果直接回调");
            completion.onComplete();
        }
    }
}
