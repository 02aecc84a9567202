/*
 * Declares a check answered through LogcatManagerCallback, a ping init with a boolean result, and
 * calls to show and hide the view.
 */
package com.common.route.logcat;

import provider.PlatformBase;

public interface LogcatProvider extends PlatformBase {
    void gameCheckTestMode(LogcatManagerCallback logcatManagerCallback);

    boolean getPingResult();

    void hideLogcatView();

    void initPing();

    void showLogcatView();
}
