package com.common.tasker;

import java.util.Map;

/**
 * Gets a project's timings once, when that project finishes.
 */
public interface MonitorListener {
    void onGetProjectExecuteTime(long time);

    /**
     * Task name to its cost in milliseconds.
     */
    void onGetTaskExecuteRecord(Map<String, Long> taskRecords);
}
