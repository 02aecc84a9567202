package com.common.route.ascribe;

import android.app.Application;

import provider.PlatformBase;

public interface AscribeProvider extends PlatformBase {
    void initAscribe(Application application, boolean isDebug);
}
