/*
 * Lazily created singleton with no state of its own; getAppInfo returns whatever
 * AppInfoSource.fetchGaid returns. Double-checked locking on the volatile field yields one shared
 * instance across threads.
 */
package com.common.common.utils;

import app.bridge.AppInfoSource;

public class AppInfoProvider {
    private volatile static AppInfoProvider instance;

    private AppInfoProvider() {}

    public static AppInfoProvider getInstance() {
        if (instance == null) {
            synchronized (AppInfoProvider.class) {
                if (instance == null) {
                    instance = new AppInfoProvider();
                }
            }
        }
        return instance;
    }

    /**
     * 获取GAID
     * @return GAID字符串
     */
    public String getAppInfo() {
        return AppInfoSource.fetchGaid();
    }
}
