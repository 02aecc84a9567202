/*
 * PlatformBase contract with three entry points: launch, resume and game.
 */
package com.common.route.task;

import provider.PlatformBase;

public interface TaskProvider extends PlatformBase {
    void executeLaunch();

    void executeResume();

    void executeGame();
}
