/*
 * Startup task that starts the real-name certification check on the host Activity when that
 * Activity exists and is not finishing, otherwise it only logs. Completion is signalled
 * immediately in both cases, so the task chain does not wait for the certification result.
 */
package startup.tasks;

import app.bridge.CertificationFacade;
import app.callback.DataLoader;

import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.utils.LogUtils;
import com.common.common.act.v2.template.GameTemplate;

/**
 * 实名认证检测任务
 */
public class CertificationCheckTask implements DataLoader {

    @Override
    public void load(Completion completion) {
        // The host helper must be a GameTemplate or null; any other ActTemplate type makes this
        // cast throw.
        ActTemplate actTemplate = (GameTemplate) ActManager.getInstance().getHostHelper();
        if (actTemplate == null || actTemplate.getAct() == null || actTemplate.getAct().isFinishing()) {
            LogUtils.debug("GameTask-CertificationCheckInterceptor", "实名认证前置条件不满足，任务结果直接回调");
        } else {
            CertificationFacade.startCheck(actTemplate.getAct());
            LogUtils.debug("GameTask-CertificationCheckInterceptor", "开始检测实名认证结果回调");
        }

        completion.onComplete();
    }
}
