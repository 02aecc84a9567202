package app.bridge;

import android.app.Activity;

import app.core.ServiceManager;

import com.common.route.upgrade.ForceUpdateProvider;
import com.common.route.upgrade.IUpgradeCallBack;

/**
 * @Describe 强制更新模块
 */
public class ForceUpdateFacade {

    public static void checkForceUpdate(Activity activity, IUpgradeCallBack callBack) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ForceUpdateProvider forceUpdateProvider = serviceManager.getSingleProvider(ForceUpdateProvider.class);
        // callBack is used without a null check and must be non-null. It gets 0 both when no
        // provider exists and when a dialog is already showing, so no second check starts.
        if (forceUpdateProvider == null || forceUpdateProvider.isShowing()) {
            callBack.showDialogCallback(0);
        } else {
            forceUpdateProvider.startCheck(activity, callBack);
        }
    }
}
