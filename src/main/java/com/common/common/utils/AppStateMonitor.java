/*
 * State comes only from the callbacks object, so nothing is tracked until it is registered with
 * the Application. The activity list is guarded by its own lock and reordered on create and
 * resume. startedCount is a plain counter, and only its change from 0 to 1 or from 1 to 0 notifies
 * StatisticHelper and AppBootstrap. Readers get a copy of the list or its head.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.common.common.statistic.StatisticHelper;

import java.util.ArrayList;
import java.util.List;

import app.onlinetime.AppBootstrap;

/**
 * Keeps the app's living activities, newest first, and whether any of them is started (the app is
 * in the foreground), and tells statistics and the online-time ticker when the app goes to the
 * foreground or the background.
 * Its callbacks are registered by the app-launch task.
 */
public class AppStateMonitor {
    /**
     * Volatile, so the double-checked lock in getInstance never gives another thread a partly
     * built object.
     */
    private static volatile AppStateMonitor instance;

    private final Context appContext;
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Changed only in the lifecycle callbacks, which Android calls on the main thread, so it has
     * no lock.
     */
    private int startedCount = 0;

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (activities) {
                // Removing first keeps each activity listed at most once.
                activities.remove(activity);
                activities.add(0, activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Moving between activities starts the next one before the previous one stops, so the
            // count goes 1, 2, 1 and no foreground event fires; only the first start does.
            if (startedCount == 1) {
                StatisticHelper.onAppForeground(activity);
                AppBootstrap.getInstance().onEnterForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (activities) {
                // Only activities already listed are moved, so one created before the callbacks
                // were registered is never added here.
                if (activities.remove(activity)) {
                    activities.add(0, activity);
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The guard keeps the count from going below zero when a stop arrives for an activity
            // whose start was not counted.
            if (startedCount > 0) {
                startedCount--;
                if (startedCount == 0) {
                    StatisticHelper.onAppBackground(activity);
                    AppBootstrap.getInstance().onEnterBackground();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (activities) {
                activities.remove(activity);
            }
        }
    };

    private AppStateMonitor(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The context is used only by the first call; later callers get the same instance whatever
     * they pass.
     */
    public static AppStateMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (AppStateMonitor.class) {
                if (instance == null) {
                    instance = new AppStateMonitor(context);
                }
            }
        }
        return instance;
    }

    public Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    /**
     * The living activities, the most recently created or resumed first.
     */
    public List<Activity> getActivities() {
        synchronized (activities) {
            return new ArrayList<>(activities);
        }
    }

    public Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(0);
        }
    }

    public Context getCurrentContext() {
        Activity top = getTopActivity();
        return top != null ? top : appContext;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isBackground() {
        return !isForeground();
    }
}
