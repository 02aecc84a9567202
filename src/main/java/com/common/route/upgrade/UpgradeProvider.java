/*
 * PlatformBase contract to load upgrade config at welcome and to show the upgrade dialog.
 */
package com.common.route.upgrade;

import provider.PlatformBase;

public interface UpgradeProvider extends PlatformBase {
    void onWelcomeLoadConfig();

    void showUpgradeDialog(IUpgradeCallBack callBack);
}
