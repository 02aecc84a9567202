/*
 * Declares one setup method that takes no arguments and returns void.
 */
package com.common.route.onesignal;

import provider.PlatformBase;

public interface OneSignalProvider extends PlatformBase {
    void initSDK();
}
