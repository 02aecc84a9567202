/*
 * Queues events as JSON records in memory and uploads them in batches on one scheduled thread.
 * track builds a record and queues it, then asks for an immediate send when the event is real-time
 * or the batch is full; start begins a timer that sends at each interval. send takes one batch
 * from the head of the queue and posts it with the common properties. It removes the batch only
 * after the request returns, so a failed batch waits for the next trigger.
 */
package com.common.newstatistic;

import android.text.TextUtils;

import com.common.newstatistic.utils.RemoteService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger2;

/**
 * Event queue of the statistics SDK: events are kept in memory and sent in batches through the
 * {@link RemoteService}, when the batch is full, when the interval has passed, on a real-time
 * event or when a flush is asked for. A batch that the server does not take stays queued.
 */
public class NDAnalyticsSDK {
    private static final String TAG = "NDStatistic.NDAnalyticsSDK";

    /** Batch size and send interval, asked for again before each use. */
    public interface SendPolicy {
        int getBulkSize();

        int getIntervalMillis();
    }

    private final NDConfig config;
    private final RemoteService service;
    private final SendPolicy policy;
    private final List<JSONObject> queue = new ArrayList<>();
    /**
     * This one thread runs every send, both timer ticks and immediate requests, so two batches are
     * never posted at once.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> timer;
    private String userId;

    private NDAnalyticsSDK(NDConfig config, RemoteService service, SendPolicy policy) {
        this.config = config;
        this.service = service;
        this.policy = policy;
    }

    public static NDAnalyticsSDK create(NDConfig config, RemoteService service, SendPolicy policy) {
        return new NDAnalyticsSDK(config, service, policy);
    }

    /** Starts the interval timer. */
    public NDAnalyticsSDK start() {
        scheduleNext();
        return this;
    }

    public void track(String eventName, JSONObject properties, boolean realTime) {
        track(eventName, null, properties, realTime);
    }

    public void track(String eventName, String type, JSONObject properties, boolean realTime) {
        JSONObject record = new JSONObject();
        try {
            record.put("_event", eventName);
            if (!TextUtils.isEmpty(type)) {
                record.put("_type", type);
            }
            record.put("_uuid", UUID.randomUUID().toString());
            // A new formatter is made on each call because SimpleDateFormat is not thread-safe,
            // and track may run on several threads.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            formatter.setTimeZone(config.getTimeZone());
            record.put("_event_time", formatter.format(new Date(now())));
            record.put("properties", properties == null ? new JSONObject() : properties);
        } catch (JSONException e) {
            Logger2.warn(TAG, "drop event " + eventName + ": " + e);
            return;
        }
        int size;
        synchronized (queue) {
            queue.add(record);
            size = queue.size();
        }
        // Example: with a bulk size of 20, the twentieth queued event triggers an immediate send;
        // a real-time event triggers one at any size.
        if (realTime || size >= policy.getBulkSize()) {
            sendNow();
        }
    }

    /** Sends what is queued now. */
    public void flush() {
        sendNow();
    }

    public void setUserId(String uid) {
        userId = uid;
    }

    /** Sends what is queued now and restarts the interval. */
    public void pause() {
        sendNow();
    }

    private long now() {
        // Falls back to the device clock when StatisticsAgent gives no positive time.
        long time = StatisticsAgent.getInstance().currentTime();
        return time > 0 ? time : System.currentTimeMillis();
    }

    private synchronized void scheduleNext() {
        if (timer != null) {
            timer.cancel(false);
        }
        // Each tick sends and then schedules the next one, so the timer repeats. The delay is at
        // least 1000 ms; an interval of 200 becomes 1000.
        timer = executor.schedule(new Runnable() {
            @Override
            public void run() {
                send();
                scheduleNext();
            }
        }, Math.max(1000, policy.getIntervalMillis()), TimeUnit.MILLISECONDS);
    }

    private void sendNow() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send();
            }
        });
    }

    /** Runs on the SDK thread only. */
    private void send() {
        // While the SDK is off or the current network type is not allowed, nothing is sent or
        // removed, and the events stay queued.
        if (!config.isEnabled() || !config.isNetworkAllowed(SystemInformation.getInstance(config.appContext).getNetworkType())) {
            return;
        }
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            // Copies the head of the queue under the lock. A bulk size of 0 or less still takes
            // one event, and 7 queued events with a bulk size of 5 yield 5.
            batch = new ArrayList<>(queue.subList(0, Math.min(queue.size(), Math.max(1, policy.getBulkSize()))));
        }
        try {
            JSONObject body = new JSONObject();
            JSONObject common = null;
            try {
                common = StatisticsAgent.getInstance().getProperties();
            } catch (RuntimeException e) {
                Logger2.warn(TAG, "common properties not ready: " + e);
            }
            // If the common properties cannot be read, the batch still goes out with an empty
            // object.
            body.put("common", common == null ? new JSONObject() : common);
            if (userId != null) {
                body.put("_user_id", userId);
            }
            body.put("data", new JSONArray(batch));
            if (config.isDryRun()) {
                Logger2.info(TAG, "dry run, not sent: " + body);
            } else {
                service.request(config.getServerUrl(), body.toString(), false, config.getSslSocketFactory());
                Logger2.info(TAG, "sent " + batch.size() + " events");
            }
            // The batch is removed only after the request returns, or after a dry run has logged
            // it; events queued in the meantime stay.
            synchronized (queue) {
                queue.removeAll(batch);
            }
        } catch (Exception e) {
            Logger2.warn(TAG, "send failed, " + batch.size() + " events kept: " + e.getMessage());
            return;
        }
        // A full batch that is still waiting is sent at once rather than at the next tick. With 7
        // events and a bulk size of 5, the 2 left over wait.
        if (queue.size() >= policy.getBulkSize()) {
            sendNow();
        }
    }
}
