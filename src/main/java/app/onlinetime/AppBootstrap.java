/*
 * Counts how long the app spends in the foreground, persists the running total under "liveTime",
 * and reports each increment. start loads the stored total and schedules a UsageTicker on a
 * single-thread executor every 20 seconds. Each run after the first adds the whole seconds since
 * the last measurement, saves the total, sends duration events and notifies listeners.
 * onEnterBackground flushes and cancels the schedule, and onEnterForeground restarts it after a 20
 * second delay. tickNow and both lifecycle methods do nothing until start has created the ticker.
 */
package app.onlinetime;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.common.common.OnlineConfig;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.LogUtils;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AppBootstrap {
    public static String liveTimeKey = "liveTime";
    /**
     * Created lazily by addListener and read by the ticker thread on each recorded interval.
     */
    public List<TimeListener> listeners;
    /**
     * 记录是否在后台暂停
     */
    private boolean paused = false;
    /*任务执行器*/
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> tickFuture;
    /*任务*/
    private UsageTicker task;
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile AppBootstrap instance;

    private AppBootstrap() {

    }

    private void initTicker(Context context) {
        String liveTime = loadLiveTime();
        executor = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineTimeAgentThreadPool"));
        task = new UsageTicker(liveTime);
        // The zero delay makes the first run fire at once; that run only clears firstRun.
        scheduleTicks(0);
    }

    private void scheduleTicks(long delay) {
        // With delay 0 the runs fire at 0 s, 20 s, 40 s and so on; resume passes 20000, so the
        // first run comes 20 s later.
        tickFuture = executor.scheduleAtFixedRate(task, delay, 20000, TimeUnit.MILLISECONDS);
    }

    private void cancelTicks(){
        if(tickFuture != null){
            // cancel(false) lets a run in progress finish but stops future runs; the executor
            // stays alive so scheduleTicks can be called again.
            tickFuture.cancel(false);
        }
    }

    public static void start(Application application) {
        AppBootstrap.getInstance().initTicker(application);
    }

    private static void logTask(String msg) {
        LogUtils.debug("COM-OnlineTimeAgent", msg);
    }

    /**
     * 在线时长封装类 用的是单例模式，确保整个app只有一个在线时长对象
     */
    public static AppBootstrap getInstance() {
        if (instance == null) {
            synchronized (AppBootstrap.class) {
                if (instance == null) {
                    instance = new AppBootstrap();
                }
            }
        }
        return instance;
    }

    private void logInfo(String value) {
        logTask(value);
    }

    public void addListener(TimeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    public void tickNow() {
        if (task != null) {
            logTask("触发结束");
            task.tick();
        }
    }

    public String loadLiveTime() {
        // Falls back to "0" when no total has been stored yet.
        return PrefsStore.getInstance().getStringLegacy(UserApp.curApp(), liveTimeKey, "0");
    }

    public void onEnterBackground() {
        if (task != null) {
            logTask("触发后台");
            // Records the time up to now before cancelling, so the foreground time since the last
            // tick is kept.
            task.tickAndStop();
            paused = true;
        }
    }

    public void onEnterForeground() {
        // Checking paused means a foreground call without an earlier background call does not add
        // a second schedule.
        if (task != null && paused) {
            logTask("触发前台");
            task.resume();
            paused = false;
        }
    }

    private class UsageTicker extends TimerTask {
        //存储文本内容
        private String storedValue;
        //累计的时长
        private long totalSeconds;
        //第一次运行标记
        private boolean firstRun;
        //开始时间
        private long startTime;

        private int getElapsedSeconds() {
            return (int) measureElapsed();
        }

        /**
         * Counts whole seconds since startTime, truncated, and then resets startTime so each
         * interval is counted only once. For example 20.9 s gives 20, and the 0.9 s left over is
         * dropped by the reset.
         */
        private long measureElapsed() {
            long current = SystemClock.elapsedRealtime();
            long du = (current - startTime) / 1000;
            logInfo("获取时间区间getDu:" + du);
            resetStart();

            return du;
        }

        private void recordUsage() {
            int elapsedSeconds = getElapsedSeconds();
            // An interval under one second, such as tickNow right after a tick, is neither saved
            // nor reported, although startTime has already been reset.
            if (elapsedSeconds <= 0) {
                return;
            }
            //增加总计在线时长
            totalSeconds += elapsedSeconds;
            String timeString = "" + totalSeconds;
            //1、存数据到 sp
            PrefsStore.getInstance().putStringLegacy(UserApp.curApp(), liveTimeKey, timeString);

            //2、上报数据
            OnlineConfig.onEventDuration("user_time", "user_time", elapsedSeconds * 1000);
            HashMap<String, Object> data = new HashMap<>();
            // The app_run event carries the same interval in seconds, not milliseconds.
            data.put("_duration", elapsedSeconds);
            StatisticHelper.reportEvent("app_run", data);

            //执行监听回调
            if (listeners == null || listeners.isEmpty()) {
                return;
            }

            for (TimeListener listener : listeners) {
                if (listener != null) {
                    // Listeners get the new running total and the interval just added, both in
                    // seconds.
                    listener.onUsageTick(totalSeconds, elapsedSeconds);
                }
            }
        }

        /**
         * 重启定时器
         */
        public void resume() {
            // Resetting the start first leaves the time spent in the background out of the next
            // interval.
            resetStart();
            scheduleTicks(20000);
        }

        public void resetStart() {
            startTime = SystemClock.elapsedRealtime();
        }

        public void tick() {
            recordUsage();
        }

        public void tickAndStop() {
            tick();
            cancelTicks();
        }

        @Override
        public void run() {
            try {

                logTask("定时器轮询开始");
                // Runs while the app is in the background return before measuring and leave
                // startTime unchanged.
                if (!UserAppHelper.isAppForeground()) {
                    logTask("应用在后台结束此次轮询,isFirstOnce:" + firstRun);
                    return;
                }

                // The first run fires right after construction, so it records nothing; the next
                // run measures from the start time set in the constructor.
                if (firstRun) {
                    firstRun = false;
                    logInfo("第一次运行，获取上次在线时长（秒）：" + totalSeconds);
                } else {
                    recordUsage();
                }

            } catch (Exception e) {
                logInfo("定时器出现异常" + e.getMessage());
            }
        }

        private UsageTicker(String liveTime) {
            storedValue = liveTime;
            // A stored string that fails to parse gives a starting total of 0.
            totalSeconds = AdTagEncoder.parseLong(liveTime, 0);
            firstRun = true;
            startTime = SystemClock.elapsedRealtime();
        }
    }
}
