/*
 * Deprecated helper that passes the name and current app to LocaleUtils.getCountryLevel and
 * returns its int.
 */
package com.common.common.utils;

import com.common.common.UserApp;
public class StringResUtils {
    @Deprecated
    public static int getStringResId(String strResName) {
        return LocaleUtils.getInstance().getCountryLevel(UserApp.curApp(), strResName);
    }
}
