/*
 * Shows the age-suitability alert through an EligibleAgeProvider fetched from ServiceManager, and
 * reads the provider's under-age limit level. showEligibleAge is the listener-less form of
 * showEligibleAgeAlert. Without a provider the level is 0 and the alert is skipped. A non-null
 * listener still gets onEligibleDismiss at once in that case, so code waiting on the dismissal is
 * not left hanging.
 */
package app.bridge;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.core.ServiceManager;

import com.common.route.eligibleage.EligibleAgeProvider;
import com.common.route.eligibleage.OnEligibleDismissListener;

/**
 * @Describe 适龄提示模块的门面类
 */
public class EligibleAgeFacade {

    /**
     * 显示未成年提示（无回调版本）
     *
     */
    public static void showEligibleAge(Activity activity) {
        // Passing null means no dismissal is ever reported to the caller, even when no provider
        // exists.
        showEligibleAgeAlert(activity, null);
    }

    /**
     * 获取未成年提示等级
     *
     * @return 未成年提示等级（无实现时为 0）
     */
    public static int getUnderAgeLimitLevel() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final EligibleAgeProvider eligibleAgeProvider = serviceManager.getSingleProvider(EligibleAgeProvider.class);
        if (eligibleAgeProvider == null) return 0;
        return eligibleAgeProvider.getUnderAgeLimitLevelStatic();
    }

    /**
     * 显示未成年提示（带回调版本）
     *
     * @param activity 宿主 Activity
     * @param listener 结束回调
     */
    public static void showEligibleAgeAlert(Activity activity, @Nullable OnEligibleDismissListener listener) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final EligibleAgeProvider eligibleAgeProvider = serviceManager.getSingleProvider(EligibleAgeProvider.class);
        if (eligibleAgeProvider == null) {
            if (listener != null) {
                listener.onEligibleDismiss();
            }
            return;
        }
        eligibleAgeProvider.showEligibleAgeAlert(activity, listener);
    }
}
