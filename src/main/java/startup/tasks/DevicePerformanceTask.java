/*
 * Startup task that starts PerformanceHelper's data collection and its timer, then completes at
 * once without waiting for any measurement.
 */
package startup.tasks;

import app.callback.DataLoader;

import com.common.common.utils.PerformanceHelper;

/**
 * 设备性能检测任务
 */
public class DevicePerformanceTask implements DataLoader {

    private String tag = "GameTask-DevicePerformanceInterceptor";

    public DevicePerformanceTask() {
    }

    @Override
    public void load(Completion completion) {
        PerformanceHelper.getInstance().startCollect();
        PerformanceHelper.getInstance().startTimer();
        completion.onComplete();
    }
}
