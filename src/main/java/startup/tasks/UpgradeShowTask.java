/*
 * Startup task that shows the upgrade dialog and completes from its callback. A result of 1 is
 * logged as the upgrade configuration not yet being available; if the completion also implements
 * UpgradeRetryListener, a fresh UpgradeShowTask is handed to it for retry, and onComplete is still
 * called afterwards.
 */
package startup.tasks;

import app.bridge.UpdateChecker;
import app.callback.DataLoader;
import app.upgrade.UpgradeRetryListener;

import com.common.common.utils.LogUtils;
import com.common.route.upgrade.IUpgradeCallBack;

/**
 * 升级弹窗
 */
public class UpgradeShowTask implements DataLoader {

    /**
     * Log tag shared by the callback below, which reads it through the enclosing instance.
     */
    private String tag = "GameTask-UpgradeShowInterceptor";

    @Override
    public void load(Completion completion) {

        UpdateChecker.showUpgradeDialog(new IUpgradeCallBack() {
            @Override
            public void showDialogCallback(int result) {
                LogUtils.debug(tag, "升级弹窗任务结果回调");
                if (result == 1) {
                    LogUtils.debug(tag, "升级配置结果未获取到");
                    // A new task instance is passed so a retry starts clean; completions without
                    // retry support just complete.
                    if (completion instanceof UpgradeRetryListener) {
                        ((UpgradeRetryListener) completion).retry(new UpgradeShowTask());
                    }
                }

                // Runs for every result, including after a retry was requested.
                completion.onComplete();
            }
        });
    }
}
