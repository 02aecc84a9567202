/*
 * Dispatches upgrade flows to two providers fetched from ServiceManager on each call.
 * onWelcomeLoad and showUpgradeDialog use UpgradeProvider, while hasUpdateEntrance,
 * showConfigDialog and showClickDialog use ForeignUpgradeProvider. Each method first writes a
 * debug line under the UpgradeHelper tag, then forwards the call or does nothing. Without a
 * provider, hasUpdateEntrance answers false and showUpgradeDialog calls a non-null callback with
 * 0.
 */
package app.bridge;

import android.content.Context;

import app.core.ServiceManager;

import com.common.common.utils.LogUtils;
import com.common.route.upgrade.ForeignUpgradeProvider;
import com.common.route.upgrade.IUpgradeCallBack;
import com.common.route.upgrade.UpgradeProvider;

public class UpdateChecker {

    /**
     * Used only as the LogUtils tag. The messages name provider methods, so hasUpdateEntrance logs
     * checkShowUpdateEntrance rather than its own name.
     */
    private static String logTag = "UpgradeHelper";

    public static void onWelcomeLoad() {
        LogUtils.debug(logTag, "call onWelcomeLoadConfig method");
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final UpgradeProvider updateProvider = serviceManager.getSingleProvider(UpgradeProvider.class);

        if (updateProvider != null) {
            updateProvider.onWelcomeLoadConfig();
        }
    }

    public static void showUpgradeDialog(IUpgradeCallBack callBack) {
        LogUtils.debug(logTag, "call showUpgradeDialog method");
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final UpgradeProvider updateProvider = serviceManager.getSingleProvider(UpgradeProvider.class);

        // 0 is the same value ForceUpdateFacade.checkForceUpdate reports when it has no provider;
        // a null callback is simply not called.
        if (updateProvider == null) {
            if (callBack != null) {
                callBack.showDialogCallback(0);
            }
        } else {
            updateProvider.showUpgradeDialog(callBack);
        }
    }

    /**
     * Reads from ForeignUpgradeProvider, not UpgradeProvider, so a build registering only
     * UpgradeProvider always gets false here.
     */
    public static boolean hasUpdateEntrance() {
        LogUtils.debug(logTag, "call checkShowUpdateEntrance method");
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ForeignUpgradeProvider foreignUpgradeProvider = serviceManager.getSingleProvider(ForeignUpgradeProvider.class);

        if (foreignUpgradeProvider != null) {
            return foreignUpgradeProvider.checkShowUpdateEntrance();
        }

        return false;
    }

    public static void showConfigDialog(Context context) {
        LogUtils.debug(logTag, "call showConfigDialog method");
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ForeignUpgradeProvider foreignUpgradeProvider = serviceManager.getSingleProvider(ForeignUpgradeProvider.class);

        if (foreignUpgradeProvider != null) {
            foreignUpgradeProvider.showConfigDialog(context);
        }
    }

    public static void showClickDialog() {
        LogUtils.debug(logTag, "call showClickDialog method");
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final ForeignUpgradeProvider foreignUpgradeProvider = serviceManager.getSingleProvider(ForeignUpgradeProvider.class);
        if (foreignUpgradeProvider != null) {
            foreignUpgradeProvider.showClickDialog();
        }
    }


}
