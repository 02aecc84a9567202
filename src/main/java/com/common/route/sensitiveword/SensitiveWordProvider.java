/*
 * Declares an init with no arguments and a check whose String result arrives through
 * ResultCallback.
 */
package com.common.route.sensitiveword;

import com.common.common.utils.ResultCallback;

import provider.PlatformBase;

public interface SensitiveWordProvider extends PlatformBase {

    void init();

    void checkThirdSensitiveInfo(int type, String checkInfo, String scene, ResultCallback<String> callback);
}
