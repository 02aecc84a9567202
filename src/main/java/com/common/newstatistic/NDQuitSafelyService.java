/*
 * Keeps one shared instance. Its start registers, at most once per process, a shutdown hook that
 * lets the Uploader finish queued reports.
 */
package com.common.newstatistic;

import android.content.Context;

/**
 * Lets the statistics uploads in progress finish when the process ends.
 */
class NDQuitSafelyService {
    private static NDQuitSafelyService instance;
    private boolean started;

    private NDQuitSafelyService() {
    }

    static synchronized NDQuitSafelyService getInstance(Context context) {
        if (instance == null) {
            instance = new NDQuitSafelyService();
        }
        return instance;
    }

    synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // The hook waits at most three seconds, the limit set in Uploader.quitSafely.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                Uploader.quitSafely();
            }
        }, "NDQuitSafely"));
    }
}
