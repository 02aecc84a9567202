/*
 * Declares two boolean methods about required splits, each taking a Context.
 */
package com.common.route.packagecheck;

import android.content.Context;

import provider.PlatformBase;

public interface IPackageCompleteCheckProvider extends PlatformBase {
    boolean isMissingRequiredSplits(Context context);

    boolean disableAppIfMissingRequiredSplits(Context context);
}
