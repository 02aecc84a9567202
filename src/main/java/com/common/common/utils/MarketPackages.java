/*
 * Picks the app-store package to target: the requested one if it is installed, else the heytap
 * store if that is installed, else the requested name unchanged.
 */
package com.common.common.utils;

import com.common.common.UserApp;
import android.text.TextUtils;

public class MarketPackages {
    static public String heytapPackage = "com.heytap.market";

    static public String oppoPackage = "com.oppo.market";

    static public boolean isOppoMarket(String marketPkg) {
        if (TextUtils.equals(oppoPackage, marketPkg)) {
            return true;
        }
        return false;
    }

    /**
     * Example: a request for the oppo store on a device with only the heytap store returns the
     * heytap package, while an empty request with neither store installed returns the empty
     * string.
     */
    static public String getAvailableMarket(String marketPkg) {
        if (!TextUtils.isEmpty(marketPkg) && InstallInfo.getInstance().isPackageInstalled(UserApp.curApp(), marketPkg)) {
            return marketPkg;
        }

        if (InstallInfo.getInstance().isPackageInstalled(UserApp.curApp(), heytapPackage)) {
            return heytapPackage;
        }

        return marketPkg;
    }
}
