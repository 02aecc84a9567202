/*
 * PlatformBase contract to start a force-update check on an activity, reporting through
 * IUpgradeCallBack.
 */
package com.common.route.upgrade;

import android.app.Activity;

import provider.PlatformBase;

public interface ForceUpdateProvider extends PlatformBase {

    boolean isShowing();

    void startCheck(Activity activity, IUpgradeCallBack callBack);
}
