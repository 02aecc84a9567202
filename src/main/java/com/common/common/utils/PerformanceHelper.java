/*
 * Samples device memory (total, available, low flag), process PSS, Java heap and native heap, and
 * reports them as a "performance_info_run" event through ReportUtil. The singleton reads its
 * switch and period from online config once, in the constructor. Only when the switch parses to
 * non-zero does it start a HandlerThread and handler. startCollect and startTimer then post
 * messages that are handled on that thread, and the timer message reposts itself after each
 * report.
 */
package com.common.common.utils;

import com.common.common.UserApp;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.common.common.OnlineConfig;

import java.util.HashMap;

/**
 * 采集设备与应用内存信息并上报，支持单次采集与定时采集，由在线参数开关控制
 */
public class PerformanceHelper {

  private volatile static PerformanceHelper instance;

  /**
   * Also used as the name of the background HandlerThread.
   */
  private String TAG = "DevicePerformanceHelper";
  private boolean collectEnabled;
  /**
   * Seconds between timer reports, defaulting to 60; converted with 1000L so the product is
   * computed as a long.
   */
  private int collectPeriod;
  /**
   * Stays null when collection is disabled, which is why both public methods check collectEnabled
   * before touching it.
   */
  private Handler handler;
  /**
   * Guards against starting a second self-repeating chain of 101 messages; it is never cleared.
   */
  private boolean timerRunning;
  /**
   * Sequence label sent as "scenes" for messages 100 and 101; it is only changed on the handler
   * thread.
   */
  private int counter;
  /**
   * getTotalPss reports kilobytes, so dividing by 1024 gives megabytes; byte values use MB_DIVISOR
   * instead.
   */
  private int KB_DIVISOR = 1024;
  private int MB_DIVISOR = 1024 * 1024;

  private ActivityManager.MemoryInfo getSystemMemoryInfo(Context context) {
    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    activityManager.getMemoryInfo(memInfo); //获得系统可用内存，保存在MemoryInfo对象上
    return memInfo;
  }

  private void reportMemory(String scenes) {
    HashMap paramMap = new HashMap();
    ActivityManager.MemoryInfo systemMemoryInfo = getSystemMemoryInfo(UserApp.curApp());
    Debug.MemoryInfo appMemoryInfo = getProcessMemoryInfo();
    long maxMemory = Runtime.getRuntime().maxMemory(); //应用内存上限
    // Heap in use is allocated minus free. With 220 MB used of a 256 MB limit the ratio is 0.859,
    // so the top flag below is true.
    long heapUsedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); //应用已使用内存
    paramMap.put("device_memory_size", (int) (systemMemoryInfo.totalMem / MB_DIVISOR));
    paramMap.put("device_avail_memory_size", (int) (systemMemoryInfo.availMem / MB_DIVISOR));
    paramMap.put("device_low_memory", systemMemoryInfo.lowMemory);
    paramMap.put("app_memory_pss_size", appMemoryInfo.getTotalPss() / KB_DIVISOR);
    paramMap.put("app_heap_use_size", (int) (heapUsedMemory / MB_DIVISOR));
    paramMap.put("app_max_heap_size", (int) (maxMemory / MB_DIVISOR));
    paramMap.put("app_native_use_size", (int) (Debug.getNativeHeapAllocatedSize() / MB_DIVISOR));
    paramMap.put("is_memoey_touch_top", ((float) heapUsedMemory / maxMemory) >= 0.85f);
    paramMap.put("scenes", scenes);
    LogUtils.debug(TAG, "reportDevicePerformance = " + paramMap);
    ReportUtil.logEventWithMapDefault("performance_info_run", paramMap);
  }

  private Debug.MemoryInfo getProcessMemoryInfo() {
    Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
    Debug.getMemoryInfo(memoryInfo);
    return memoryInfo;
  }

  private PerformanceHelper() {
    this.collectEnabled = AdTagEncoder.parseIntOrDefault(
        OnlineConfig.getOnlineConfigParams("device_performance_collect_enable"), 0) != 0; //是否开启监测由后台开关决定，默认为false，不开启采集
    this.collectPeriod = AdTagEncoder.parseIntOrDefault(
        OnlineConfig.getOnlineConfigParams("device_performance_collect_period"), 60);
    if (collectEnabled) {
      HandlerThread thread = new HandlerThread(TAG);
      thread.start();
      handler = new Handler(thread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 100: //单次触发的上报
              reportMemory(String.valueOf(counter++));
              break;
            case 101: //周期性定时器触发的上报
              reportMemory(String.valueOf(counter++));
              // Rescheduling after the report makes the interval run from the end of one report to
              // the next.
              sendEmptyMessageDelayed(101, collectPeriod * 1000L);
              break;
            // Unlike 100 and 101, this message takes its scenes label from msg.obj, which must be
            // a String, and leaves the counter alone.
            case 102: //外部传入的标签触发上报
              String trigger = (String) msg.obj;
              reportMemory(trigger);
              break;
            default:
              break;
          }
        }
      };
    }
  }

  /**
   * Double-checked locking on a volatile field, so only one instance, and one handler thread, is
   * created.
   */
  public static PerformanceHelper getInstance() {
    if (instance == null) {
      synchronized (PerformanceHelper.class) {
        if (instance == null) {
          instance = new PerformanceHelper();
        }
      }
    }
    return instance;
  }

  /**
   * 主动采集一次
   */
  public void startCollect() {
    LogUtils.debug(TAG, "memoryInfoCollectEnable = " + collectEnabled);
    if (collectEnabled) {
      handler.sendEmptyMessage(100);
    }
  }

  /**
   * 开启定时采集
   */
  public void startTimer() {
    LogUtils.debug(TAG, "memoryInfoCollectEnable = " + collectEnabled + ",devicePerformanceCollectPeriod = " + collectPeriod + ",isTimerRunning = " + timerRunning);
    if (collectEnabled && !timerRunning) {
      timerRunning = true;
      // The first timed report comes one full period after the call, not at once.
      handler.sendEmptyMessageDelayed(101, collectPeriod * 1000L);
    }
  }

}
