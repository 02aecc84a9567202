package com.safedk.android.internal;

import android.app.Application;

/**
 * Stand-in for SafeDK's injected bridge (an SDK monitor not rebuilt here): the app's onCreate hook
 * does nothing.
 */
public class DexBridge {
    public static void appClassOnCreateBefore(Application application) {
    }
}
