/*
 * Gives access to a PrivacyRecallProvider looked up from ServiceManager on each call. It decides
 * whether a privacy-recall entry should be shown and opens its page.
 */
package app.bridge;

import app.core.ServiceManager;

import com.common.route.privacy.PrivacyRecallProvider;

/**
 * @Describe 隐私撤回门面类
 */
public class PrivacyRecallFacade {

    /**
     * 是否显示隐私撤回
     * @return true 表示应显示，false 表示不显示
     */
    public static boolean showPrivacyRecall() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final PrivacyRecallProvider recallProvider = serviceManager.getSingleProvider(PrivacyRecallProvider.class);
        // With no provider the entry is reported hidden, and openPrivacyRecall then does nothing,
        // so the two answers stay consistent.
        if (recallProvider != null) {
            return recallProvider.showPrivacyRecall();
        }
        return false;
    }

    /**
     * 打开隐私撤回页面
     */
    public static void openPrivacyRecall() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final PrivacyRecallProvider recallProvider = serviceManager.getSingleProvider(PrivacyRecallProvider.class);
        if (recallProvider != null) {
            recallProvider.openPrivacyRecallAct();
        }
    }
}
