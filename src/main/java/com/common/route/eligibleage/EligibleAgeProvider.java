/*
 * Declares an int getter and an alert call that takes an Activity and an
 * OnEligibleDismissListener.
 */
package com.common.route.eligibleage;

import android.app.Activity;

import provider.PlatformBase;

public interface EligibleAgeProvider extends PlatformBase {
    int getUnderAgeLimitLevelStatic();

    void showEligibleAgeAlert(Activity activity, OnEligibleDismissListener listener);
}
