/*
 * Startup task that notifies PayManagerTemplate that the game's first scene has finished loading,
 * passing the host Activity only when it exists and is not finishing. It completes right after
 * notifying or logging, without waiting on the payment side.
 */
package startup.tasks;

import app.callback.DataLoader;

import com.common.ad.PayManagerTemplate;
import com.common.common.act.v2.ActManager;
import com.common.common.act.v2.template.ActTemplate;
import com.common.common.utils.LogUtils;
import com.common.common.act.v2.template.GameTemplate;

/**
 * 游戏第一次场景加载完毕
 */
public class PayFirstSceneTask implements DataLoader {

    public PayFirstSceneTask() {
    }

    @Override
    public void load(Completion completion) {
        // Cast requires the host helper to be a GameTemplate or null, otherwise it throws before
        // any check runs.
        ActTemplate actTemplate = (GameTemplate) ActManager.getInstance().getHostHelper();
        if(actTemplate == null || actTemplate.getAct() == null || actTemplate.getAct().isFinishing()) {
            LogUtils.debug("GameTask-PayGameFirstSceneInterceptor", "支付第一帧前置条件不满足,结果直接回调");
        } else {
            PayManagerTemplate.getInstance().initInGameFirstSceneLoadEnd(actTemplate.getAct());
            LogUtils.debug("GameTask-PayGameFirstSceneInterceptor", "游戏第一帧调用，通知支付");
        }

        completion.onComplete();
    }
}
