package com.common.common.utils;

import android.content.Context;

import com.common.common.UserAppHelper;

import java.util.concurrent.ExecutorService;

/**
 * What the statistics start with: the shared thread pool for their network work.
 */
public class InitConfigFactory {
    private static final InitConfigFactory instance = new InitConfigFactory();

    public static InitConfigFactory forContext(Context context) {
        // The context is not used; every caller gets the same instance.
        return instance;
    }

    public ExecutorService getConfig() {
        return UserAppHelper.getExecutor();
    }
}
