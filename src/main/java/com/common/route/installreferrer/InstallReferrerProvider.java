/*
 * Declares one init method that takes no arguments and returns nothing.
 */
package com.common.route.installreferrer;

import provider.PlatformBase;

public interface InstallReferrerProvider extends PlatformBase {
    void initInstallReferrer();
}
