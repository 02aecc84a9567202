/*
 * Declares a boolean getter and a showAge call answered through ShowAgeCallBack.
 */
package com.common.route.age;

import android.app.Activity;

import provider.PlatformBase;

public interface AgeProvider extends PlatformBase {

    boolean getAgeVaule();

    void showAge(Activity activity, String acode, ShowAgeCallBack callback);
}
