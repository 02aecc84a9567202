/*
 * Sends each report once on a shared single background thread. If that fails, the report is kept
 * in a pending list and retried after a delay. Retries are grouped by report name: each round
 * takes every pending report of that name, tries them again, requeues those still under the try
 * limit, and schedules another round while it found any.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.util.Logger2;

/**
 * Sends the user-info reports of the statistics SDK through the {@link RemoteService} on one
 * background thread. A report the server does not take is kept and sent again on the next
 * {@link #scheduleUpload}, at most {@link #getUploadInterval()} times.
 */
class Uploader {
    private static final String TAG = "NDStatistic.NDUserInfoUploader";
    /**
     * The executor is static, so every instance shares the one thread; sends never overlap, and
     * quitSafely stops it for all instances.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private static Uploader instance;

    private final Context context;
    private final List<Pending> pending = new ArrayList<>();

    private static class Pending {
        final JSONObject data;
        final String name;
        /**
         * Counted in trySend only once a remote service is found, so a report sent without a
         * service does not use up its tries.
         */
        int tries;

        Pending(JSONObject data, String name) {
            this.data = data;
            this.name = name;
        }
    }

    Uploader(Context context) {
        this.context = context.getApplicationContext();
    }

    static synchronized Uploader getInstance(Context context) {
        if (instance == null) {
            instance = new Uploader(context);
        }
        return instance;
    }

    protected boolean shouldAutoUpload() {
        return false;
    }

    /**
     * This returns null, in which case trySend fails without counting a try.
     */
    protected RemoteService getRemoteService() {
        return null;
    }

    protected void runUpload() {
    }

    /** Delay in milliseconds before kept reports are sent again. */
    protected int getUploadThreshold() {
        return 60 * 1000;
    }

    /** How often one report is tried. */
    protected int getUploadInterval() {
        return 5;
    }

    void send(JSONObject data, String name, boolean isEvent) {
        final Pending report = new Pending(data, name);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A first failure puts the report in the pending list and starts a retry round for
                // its name.
                if (!trySend(report)) {
                    synchronized (pending) {
                        pending.add(report);
                    }
                    scheduleUpload(report.name);
                }
            }
        });
    }

    void scheduleUpload(final String name) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                List<Pending> retry = new ArrayList<>();
                synchronized (pending) {
                    for (Pending p : pending) {
                        if (p.name.equals(name)) {
                            retry.add(p);
                        }
                    }
                    pending.removeAll(retry);
                }
                for (Pending p : retry) {
                    // Example: with the limit of 5, a report that fails its first send has 1 try.
                    // It is requeued after failed tries 2, 3 and 4, and dropped when the fifth
                    // fails.
                    if (!trySend(p) && p.tries < getUploadInterval()) {
                        synchronized (pending) {
                            pending.add(p);
                        }
                    }
                }
                // Rescheduling stops once a round finds no report of this name.
                if (!retry.isEmpty()) {
                    scheduleUpload(name);
                }
            }
        }, getUploadThreshold(), TimeUnit.MILLISECONDS);
    }

    /** Lets the reports being sent finish before the process ends. */
    static void quitSafely() {
        // Accepts no new tasks and waits up to three seconds for running work; an interrupt during
        // the wait is restored on the thread.
        executor.shutdown();
        try {
            executor.awaitTermination(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean trySend(Pending report) {
        RemoteService service = getRemoteService();
        if (service == null) {
            Logger2.warn(TAG, "no remote service, report kept");
            return false;
        }
        report.tries++;
        try {
            // The server address and SSL factory come from the config registered under the
            // report's name.
            NDUserInfoConfig config = NDUserInfoConfig.getInstance(context, report.name, null);
            service.request(config.getServerUrl(), report.data.toString(), false, config.getSslSocketFactory());
            Logger2.info(TAG, "report of " + report.name + " sent");
            return true;
        } catch (Exception e) {
            Logger2.warn(TAG, "report of " + report.name + " failed: " + e.getMessage());
            return false;
        }
    }
}
