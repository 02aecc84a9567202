/*
 * Opens a SharedPreferences file off the calling thread: loadPrefs wraps a private-mode
 * getSharedPreferences call in a FutureTask, queues it on a worker thread and returns the future
 * at once, so callers block in get() only when they need the preferences.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Loads SharedPreferences asynchronously on a single background thread.
 */
class PrefsLoader {
    // Lazy-loaded shared prefs
    private static class PrefsLoadTask implements Callable<SharedPreferences> {
        private final Context context;
        private final String prefsName;
        public PrefsLoadTask(Context context, String prefsName) {
            this.context = context;
            this.prefsName = prefsName;
        }
        @Override
        public SharedPreferences call() {
            return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
    };
    /**
     * One worker thread, so queued loads run one at a time in the order loadPrefs was called.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    public Future<SharedPreferences> loadPrefs(Context context, String prefsName) {
        PrefsLoadTask task = new PrefsLoadTask(context, prefsName);
        // The FutureTask is both the Runnable given to the executor and the Future returned, so
        // get() yields the preferences once the worker has run it.
        FutureTask<SharedPreferences> future = new FutureTask<>(task);
        executor.execute(future);
        return future;
    }
}
