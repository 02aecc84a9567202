/*
 * Runs six game-stage loaders one after another, starting each only when the one before it reports
 * completion. waitForNotifyFinish is always true, so the project waits until this chain ends.
 * loadNext takes from the main list in order first, then from loaders queued for a retry, each of
 * which runs once more. A first-run loader gets a RetryableCompletion, through which a loader can
 * be queued; a retried loader gets a plain LoaderCompletion. When nothing is left, the
 * announcement is set up on the host activity if it is alive, and notifyWaitFinish ends the task.
 */
package com.common.tasks;

import android.app.Activity;

import com.common.common.act.v2.ActManager;
import com.common.common.utils.LogUtils;
import com.common.tasker.Task2;

import java.util.ArrayList;
import java.util.List;

import app.bridge.AnnouncementBridge;
import app.callback.DataLoader;
import app.upgrade.UpgradeRetryListener;
import startup.tasks.CertificationCheckTask;
import startup.tasks.DevicePerformanceTask;
import startup.tasks.ForceUpdateCheckTask;
import startup.tasks.PayFirstSceneTask;
import startup.tasks.PermissionCheckTask;
import startup.tasks.UpgradeShowTask;

/**
 * 游戏第一个场景：依次执行游戏阶段的各个检测任务，每个任务回调完成后再执行下一个，全部完成后通知公告并结束
 */
public class GameFirstSceneTask extends Task2 {
    private static final String TAG = "Launch-GameFirstSceneTask";

    /**
     * Filled once in the constructor; their order here is the order in which they run.
     */
    private final List<DataLoader> loaders = new ArrayList<>();
    /**
     * Loaders queued through RetryableCompletion.retry; they run after the main list, in the order
     * they were queued.
     */
    private final List<DataLoader> retryLoaders = new ArrayList<>();
    /**
     * Index of the next loader in loaders, reset by run() and read and advanced only under the
     * task's lock.
     */
    private int next;

    public GameFirstSceneTask() {
        loaders.add(new CertificationCheckTask());
        loaders.add(new ForceUpdateCheckTask());
        loaders.add(new PayFirstSceneTask());
        loaders.add(new PermissionCheckTask());
        loaders.add(new UpgradeShowTask());
        loaders.add(new DevicePerformanceTask());
    }

    @Override
    public void run() {
        next = 0;
        loadNext();
    }

    private void loadNext() {
        final DataLoader loader;
        final boolean retried;
        synchronized (this) {
            // Example with one retry: loaders 0 to 5 run and next reaches 6, then the queued
            // loader runs with retried set to true, then loader is null and the task ends.
            if (next < loaders.size()) {
                loader = loaders.get(next++);
                retried = false;
            } else if (!retryLoaders.isEmpty()) {
                loader = retryLoaders.remove(0);
                retried = true;
            } else {
                loader = null;
                retried = false;
            }
        }
        if (loader == null) {
            LogUtils.info(TAG, "game first scene tasks finish");
            Activity gameAct = ActManager.getInstance().getHostHelper() != null ? ActManager.getInstance().getHostHelper().getAct() : null;
            if (gameAct != null && !gameAct.isFinishing()) {
                AnnouncementBridge.initAnnouncement(gameAct);
            }
            notifyWaitFinish();
            return;
        }
        LogUtils.info(TAG, "load " + loader.getClass().getSimpleName() + (retried ? " (retry)" : ""));
        // The chain moves on only when the loader calls onComplete on the completion it was given.
        loader.load(retried ? new LoaderCompletion() : new RetryableCompletion());
    }

    private class LoaderCompletion implements DataLoader.Completion {
        /**
         * Guards against one loader calling onComplete more than once, which would otherwise start
         * the following loader twice.
         */
        private boolean completed;

        @Override
        public void onComplete() {
            synchronized (this) {
                if (completed) {
                    return;
                }
                completed = true;
            }
            // Called outside the lock. A loader that completes synchronously makes this a
            // recursive chain on the calling thread.
            loadNext();
        }
    }

    /**
     * A loader run for the first time may hand itself back once, to be run after the others.
     */
    private class RetryableCompletion extends LoaderCompletion implements UpgradeRetryListener {
        @Override
        public void retry(DataLoader loader) {
            // Locks the outer task, the same lock loadNext holds when it takes from retryLoaders.
            synchronized (GameFirstSceneTask.this) {
                retryLoaders.add(loader);
            }
        }
    }

    @Override
    public boolean waitForNotifyFinish() {
        // Always waiting: even if every loader completes inside run(), TaskBase has recorded the
        // notify, so the task finishes right after run() returns.
        return true;
    }
}
