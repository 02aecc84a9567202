/*
 * Defers ad work while the device is offline and has no more memory than an online-configured
 * limit. addTimeTask runs the callback at once when requests are allowed. Otherwise it records the
 * key in a queue and schedules a main-looper check after a configurable delay. When the delay ends
 * and the key is still queued, the key is removed and addTimeTask runs again, so the check repeats
 * until the device is online or no longer counts as low-memory. A key that is already queued is
 * not scheduled twice.
 */
package app.ads;

import com.common.common.UserApp;
import android.os.Handler;
import android.os.Looper;

import com.common.common.net.NetworkState;
import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.DevicesUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class NetworkAdsController {
    private static final String TAG = " AdsNetControllerUtils";
    /**
     * Delay in milliseconds before a re-check, 10 seconds by default. Each addTimeTask call
     * overwrites it when net_controller_time is non-zero, and the new value affects all later
     * schedules.
     */
    private static int NET_DELAY_TIME = 10 * 1000;
    private static final String MEMORY_LIMIT_NUM = "no_request_memory";//无网广告请求内存限制
    private static volatile NetworkAdsController mInstance;
    /**
     * Keys waiting for a delayed check. A concurrent queue is used because the timeout path can
     * run on a background task.
     */
    public ConcurrentLinkedQueue<String> taskQueue = new ConcurrentLinkedQueue<>();
    private int isUnderMemory = 0;//是否是低运存设备（ 1 是低内存 ，2 不是）

    //注册队列
    private boolean addTask(String key) {
        if (!hasTask(key)) {
            taskQueue.add(key);
            return true;
        }
        return false;
    }

    //除去队列
    private void consumeTask(String key) {
        log("consumeTask:" + key);
        taskQueue.remove(key);
    }

    public static NetworkAdsController getInstance() {
        if (mInstance == null) {
            synchronized (NetworkAdsController.class) {
                if (mInstance == null) {
                    mInstance = new NetworkAdsController();
                }
            }
        }
        return mInstance;
    }

    private boolean getIsMainThread() {
        Thread thread = Looper.getMainLooper().getThread();
        return thread == Thread.currentThread();
    }

    //   获取当前网络状态
    private boolean getNetStatus() {
        boolean isConnect = NetworkState.getInstance().isConnected(UserApp.curApp());
        AdLogger.LogDByTimerDebug("AdsNetControllerUtils isConnect:" + isConnect);
        return isConnect;
    }

    //    任务是否存在
    private boolean hasTask(String key) {
        return taskQueue.contains(key);
    }

    /**
     * 是否是运存不超过在线参数所配 G 数的设备（默认 3）
     */
    private int isUnderLineMemoryDevice() {
        String onlineParamsString = OnlineConfig.getOnlineConfigParams(MEMORY_LIMIT_NUM);
        // Passes 3 GB as the default to parseInt. A configured 0 makes every device count as not
        // low-memory, because of the check below.
        int memoryGbNum = AdTagEncoder.parseInt(onlineParamsString, 3);
        AdLogger.LogD("AdsNetControllerUtils 在线参数获取： " + memoryGbNum + " G  " + "及以下设备无网不请求广告");
        boolean isGbCall = DevicesUtils.isMemoryAtMostGb(UserApp.curApp(), memoryGbNum);
        if (isGbCall && memoryGbNum != 0) {
            AdLogger.LogD("AdsNetControllerUtils isUnderLineMemoryDevice true ");
            isUnderMemory = 1;
            return 1;
        }
        //不是低配设备
        AdLogger.LogD("AdsNetControllerUtils isUnderLineMemoryDevice false");
        isUnderMemory = 2;
        return 2;
    }

    private void log(String log) {
        AdLogger.LogDByTimerDebug(TAG + " :" + log);
    }

    //    任务超时调用
    private void timeDownTask(final String key, TaskDownListener taskDown) {
        log("timeDownTask:" + key + " queue:" + taskQueue);
        // Only a key that is still queued is checked again. A key already cleared by an immediate
        // run is dropped silently.
        if (hasTask(key)) {
            consumeTask(key);
            //时间到了还在队列里，说明是无网时加入的队列，重新检查
            addTimeTask(key, taskDown);
        }
    }

    //添加需要无网才调用的时间任务
    public synchronized void addTimeTask(String key, final TaskDownListener taskDown) {
        log("addTimeTask:" + key + " queue:" + taskQueue);
        final boolean isStop = isStopRequestWithNoNet();
        //获取在线的无网时间参数
        String NET_TIME_STR = OnlineConfig.getOnlineConfigParams("net_controller_time");
        int netCheckTime = AdTagEncoder.parseInt(NET_TIME_STR, 0);
        if (netCheckTime != 0) {
            NET_DELAY_TIME = utils.NumberUtils.toDelaySeconds(netCheckTime) * 1000;
        }
        log("addTimeTask isStop:" + isStop);
        // When requests are allowed, any pending entry for this key is cleared so its timer will
        // find nothing; the callback then runs on the calling thread.
        if (!isStop) {
            consumeTask(key);
            if (key != null) {
                taskDown.taskTimeDown();//满足条件不用注册，直接进行操作
            }
            log("addTimeTask -- consumeTask and callBack NET TURE");
            return;
        }
        boolean aBoolean = addTask(key);
        if (!aBoolean) {
            log("addTimeTask -- already have task ");
            return;
        }
        // The timer always fires on the main looper. If addTimeTask was first called off the main
        // thread, the re-check is handed to AdUtils.startAsyncTask instead of running there.
        final boolean isMainThread = getIsMainThread();
        final String finalKey = key;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                log("handlerTimeDown isMainThread: " + isMainThread);
                if (isMainThread) {
                    timeDownTask(finalKey, taskDown);
                } else {
                    AdUtils.getInstance().startAsyncTask(new Runnable() {
                        @Override
                        public void run() {
                            timeDownTask(finalKey, taskDown);
                        }
                    });
                }
            }
        }, NET_DELAY_TIME);
    }

    //    低内存设备 并且没有网络
    public boolean isStopRequestWithNoNet() {
        // Being online always allows requests; being offline blocks them only on low-memory
        // devices.
        boolean netStatus = getNetStatus();
        if (netStatus) {
            return false;
        }
        boolean b = isUnderLineMemoryDevice() == 1;
        return b;
    }

    public interface TaskDownListener {
        void taskTimeDown();
    }
}
