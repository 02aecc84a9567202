/*
 * Collects startup timings: markStart stores a wall-clock start, and logStartupCost later turns it
 * into the total cost. recordTaskCost logs each task's duration and stores it by task name. In
 * debug builds it also posts a toast on the main thread when a task reaches the slow-task
 * threshold.
 */
package com.common.tasker;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动耗时记录
 */
class StartupTimer {

    /**
     * Keyed by task name, so a second record under the same name replaces the earlier cost.
     */
    private Map<String, Long> taskCosts = new HashMap<>();
    private long startTime;
    private long costTime;
    private Handler mainHandler;

    /**
     * Created lazily on first use and bound to the main looper, whichever thread asks for it.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void showToast(final String format, final Object... args) {
        if (!com.common.tasker.TaskConfig.isDebug()) {
            return;
        }

        // Posting to the main handler lets recordTaskCost be called from any worker thread and
        // still show the toast.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // With null args the format is shown as is; otherwise ("Task %s run too long, cost
                // time: %s", "A", 1200) becomes "Task A run too long, cost time: 1200".
                String text = args == null ? format : String.format(format, args);

                Toast.makeText(com.common.tasker.TaskConfig.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Record time information
     *
     * @param projectName ProjectName
     */
    public void logStartupCost(String projectName) {
        // Measured from the last markStart; if markStart was never called, startTime is 0 and this
        // gives the full epoch time in ms.
        costTime = System.currentTimeMillis() - startTime;
        TaskLog.info("==Tasker==", "ProjectName 【" + projectName + "】tm start up cost time: %s ms", costTime);
    }

    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Returns the live map itself, so a caller sees records added later.
     */
    public synchronized Map<String, Long> getTaskCosts() {
        return taskCosts;
    }

    public synchronized void recordTaskCost(String name, long runCostTms) {
        TaskLog.info("==TASKER==", "Task-->Startup task %s cost time: %s ms, in thread: %s",
                name, runCostTms, Thread.currentThread().getName());
        if (runCostTms >= com.common.tasker.TaskConfig.getSlowTaskThresholdMs()) {
            showToast("Task %s run too long, cost time: %s",
                    name, runCostTms);
        }

        taskCosts.put(name, runCostTms);
    }

    public long getCostTime() {
        return costTime;
    }

}
