/*
 * Declares four methods that each take a Context. Only startCheckForResult also takes a
 * needGuideWx flag and answers through CertificationResultCallback.
 */
package com.common.route.certification;

import android.content.Context;

import provider.PlatformBase;

public interface CertificationProvider extends PlatformBase {
    void startCheck(Context context);

    void showLimitPayDialog(Context context);

    void startCheckFromPayLimit(Context context);

    void startCheckForResult(Context context, boolean needGuideWx, CertificationResultCallback callback);
}
