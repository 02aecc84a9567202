/*
 * Reads the useAppCommonInfoPage constant as a flag, defaulting to false.
 */
package com.common.common.utils;

import com.common.common.ConstantReader;

public class AppFeatureFlags {
    public static boolean isAppCommonInfoPageEnabled() {
        return ConstantReader.getBooleanConstant("useAppCommonInfoPage", false);
    }
}
