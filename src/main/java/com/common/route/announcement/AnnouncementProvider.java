/*
 * Declares one method, which takes a Context and returns nothing.
 */
package com.common.route.announcement;

import android.content.Context;

import provider.PlatformBase;

public interface AnnouncementProvider extends PlatformBase {
    void initInGameFirstSceneLoadEnd(Context context);
}
