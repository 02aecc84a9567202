/*
 * initIds takes a Context, and getOAID returns a String.
 */
package com.common.route.miit;

import android.content.Context;

import provider.PlatformBase;

public interface MiitProvider extends PlatformBase {
    void initIds(Context context);

    String getOAID();
}
