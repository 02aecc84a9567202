package com.common.game;

import com.common.common.ConstantReader;
import com.common.common.UserApp;
import com.common.common.utils.DeviceScoreUtil;

/**
 * Game-side helpers that the launch tasks and the login page call.
 */
public class GameActHelper {
    /**
     * The build's AppLocation: 0 domestic, 1 overseas.
     */
    public static int getAppLocal() {
        // 0 is the default, so a build without the constant counts as domestic.
        return ConstantReader.getIntConstant("AppLocation", 0);
    }

    /**
     * Scores the device of the current app, not of this activity.
     */
    public static int gameGetDevicePerformanceScore() {
        return DeviceScoreUtil.getDeviceScore(UserApp.curApp());
    }
}
