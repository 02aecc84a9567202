package com.common.tasks;

import com.common.common.UserAppHelper;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.common.common.AppType;
import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.act.v2.ActManager;
import com.common.common.net.NetworkState;
import com.common.common.statistic.ApmReporter;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.AppStateMonitor;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DialogHelper;
import com.common.common.utils.LaunchTimeRecorder;
import com.common.common.utils.LogUtils;
import com.common.common.utils.MemoryUtil;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.ReportUtil;
import com.common.newstatistic.StatisticsAgent;
import com.common.tasker.Task2;
import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

import java.util.HashMap;

/**
 * ANR监控
 */
public class AnrMonitorTask extends Task2 {
    /**
     * Decides at startup whether to watch the main thread for ANRs, using local constants,
     * process, RAM and online overrides. If enabled, it starts an ANRWatchDog after a configurable
     * delay. When the watchdog fires, it may skip the event because of network, background, a
     * prior exception or the game act not being on top. Otherwise it records run time on low-RAM
     * devices, reports an app_exception event, pauses statistics and exits the app 200 ms later.
     */
    public static final String TAG = "Launch-AnrMonitorTask";
    private final String version = "1.1.3";

    private final int ANR_MONITOR_ANR_TYPE = 7;
    /**
     * Preference key for the elapsed run time in seconds, written only on low-RAM devices.
     */
    private String ANR_MONITOR_RUN_TIME = "anrRunTime";
    private String APP_EXCEPTION_EVENT = "app_exception";
    private String DEVICE_LOW_MEMORY = "device_low_memory";
    private String DEVICE_MEMORY_SIZE = "device_memory_size";
    private String DEVICE_AVAIL_MEMORY_SIZE = "device_avail_memory_size";
    private String APP_EXCEPTION_EVENT_TYPE = "exception_type";

    private String TIPS_TITLE = "ANR拦截";
    private String TIPS_CONTENT = "检测到了主线程发生4.5S卡顿";


    private void checkNextLaunchDelayAds() {
        // 低内存设备记录本次应用运行时间（秒）
        if (DevicesUtils.isLowRam(UserApp.curApp())) {
            // Elapsed time since the APP_LAUNCH mark; null means nothing was recorded, and then
            // nothing is stored.
            Long appLaunchRunTIme = LaunchTimeRecorder.getInstance().getElapsed(UserApp.APP_LAUNCH);
            if (appLaunchRunTIme != null) {
                LogUtils.info(TAG, "当前设备内存小于3G, 存入当前应用运行时间 : " + appLaunchRunTIme);
                // Milliseconds are converted to whole seconds, e.g. 125400 ms is stored as 125.
                PrefsStore.getInstance().putLong2(ANR_MONITOR_RUN_TIME, appLaunchRunTIme / 1000);
            }
        }
    }


    private void doDebugANRIntercept()
    {
        // Dialogs need the main thread, so the work is posted there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity activity = null;
                // The template act wins over the base act; if neither has a live activity,
                // DialogHelper shows the text on the top activity.
                if (ActManager.getInstance().getTemplateAct() != null) {
                    activity = ActManager.getInstance().getTemplateAct().getAct();
                } else if (ActManager.getInstance().getBaseAct() != null) {
                    activity = ActManager.getInstance().getBaseAct().getAct();
                }
                if ((activity != null) && !activity.isFinishing()) {
                    new AlertDialog.Builder(activity)
                            .setTitle(TIPS_TITLE)
                            .setMessage(TIPS_CONTENT)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setCancelable(true).create().show();

                } else {
                    DialogHelper.getInstance().showMessage(UserAppHelper.getTopActivity(), TIPS_CONTENT, true);
                }
            }
        });
    }

    private void doReleaseANRIntercept() {


        // These skip rules apply only when the process name differs from AppType.APP.name; in that
        // process every ANR goes straight to reporting and exit.
        if(!AppType.APP.name.equals(UserAppHelper.getProcessName())) {
            if (!NetworkState.getInstance().isConnected(UserApp.curApp())) {
                LogUtils.info(TAG, "当前处于断网状态，不进行ANR异常捕获");
                return;
            }
            if (AppStateMonitor.getInstance(UserApp.curApp()).isBackground()) {
                LogUtils.info(TAG, "当前进程处于后台，不进行ANR异常捕获");
                return;
            }
            if (ApmReporter.hasExceptionHappened()) {
                LogUtils.info(TAG, "已发生异常，不进行ANR异常捕获");
                return;
            }
            // Only skips when a host act exists and something else is on top; with no host helper,
            // the ANR is handled.
            Activity gameAct = ActManager.getInstance().getHostHelper() != null ? ActManager.getInstance().getHostHelper().getAct() : null;
            if (gameAct != null && UserAppHelper.getTopActivity() != gameAct){
                LogUtils.info(TAG, "GameAct不再前台，不进行ANR异常捕获");
                return;
            }
        }

        // The run time is stored before reporting, so it is saved even though the app exits next.
        checkNextLaunchDelayAds();
        reportNewEventCrash(ANR_MONITOR_ANR_TYPE);

        // A looper is prepared on the calling thread so a Handler can exist there. Looper.loop
        // then blocks until the app exits, which gives the report a 200 ms window.
        Looper.prepare();
        // 延迟退出游戏
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserAppHelper.getInstance().exitApp();
            }
        }, 200);
        Looper.loop();

    }


    private void initAnrMonitor() {

        LogUtils.info(TAG, "本地ANR监控开关生效，即将开启ANR监控...");

        // The local default is true, and the online ignore_bugly_report integer overrides it,
        // where nonzero means ignore.
        boolean ignoreLocalReport = ConstantReader.getBooleanConstant("ignoreBuglyReport", true);
        boolean ignoreReport = AdTagEncoder.getIntParam(OnlineConfig.getOnlineConfigParams("ignore_bugly_report"), ignoreLocalReport ? 1 : 0) != 0;
        LogUtils.info(TAG, "在线参数ANR监控开关生效，即将开启ANR监控...");

        // Defaults are precision 1000 ms and threshold 4000 ms; only the threshold is passed to
        // the watchdog.
        int params[] = {1000, 4000};
        String rst = AdTagEncoder.getStringParam(OnlineConfig.getOnlineConfigParams("anr_monitor_setting"));
        if (!TextUtils.isEmpty(rst)) {
            String tmpStr[] = rst.split("_");
            // The online value must be exactly "precision_threshold", e.g. "800_3000". If the
            // second part fails to parse, the first may already have been replaced.
            if (tmpStr.length == 2) {
                try {
                    params[0] = Integer.parseInt(tmpStr[0]);
                    params[1] = Integer.parseInt(tmpStr[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        int reportDelay = 200;//ANR后延迟上报时间
        // With reporting ignored, no delay is added after an ANR.
        reportDelay = ignoreReport ? 0 : reportDelay;

        // The share of ANRs longer than 5000 ms total. With the defaults, 1000+4000+200 = 5200,
        // (5200-5000)/1000 = 0.2, so the rate is about 80%. With reporting ignored the sum is 5000
        // and the rate is 100%.
        int rate = (int) Math.ceil((1 - Math.min(((Math.max(params[0] + params[1] + reportDelay, 5000) - 5000) * 1.0 / params[0]), 1)) * 100);
        LogUtils.info(TAG,
                "开启ANR监控，监控数据配置参数分别为：precision:" +
                params[0] + "(ms) threshold:" + params[1] + "（ms） reportToBugly:"  + !ignoreReport + " delayReportTime:" + reportDelay + "ms");

        LogUtils.info(TAG,  "ANR监控理论过滤率：" + rate + "%");

        // The watchdog triggers after params[1] ms without main-thread progress and ignores pauses
        // caused by a debugger.
        new ANRWatchDog(params[1]).setANRListener(new ANRWatchDog.ANRListener() {
            @Override
            public void onAppNotResponding(ANRError error) {
                LogUtils.info(TAG, "监控到了主线程ANR卡顿");
                doReleaseANRIntercept();
            }
        }).setIgnoreDebugger(true).start();
    }

    private void reportNewEventCrash(int anrtype) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(APP_EXCEPTION_EVENT_TYPE, anrtype);
        params.put(DEVICE_LOW_MEMORY, MemoryUtil.isLowMemory(UserApp.curApp()));
        // Memory figures are divided by 1024*1024 and cast to int before reporting.
        params.put(DEVICE_MEMORY_SIZE, (int) (DevicesUtils.getTotalMemory(UserApp.curApp()) / (1024 * 1024)));
        params.put(DEVICE_AVAIL_MEMORY_SIZE, (int) (DevicesUtils.getAvailableMemory(UserApp.curApp()) / (1024 * 1024)));
        ReportUtil.reportEvent(APP_EXCEPTION_EVENT, params);
        // Statistics are paused after the event is queued, since the app is about to exit.
        StatisticsAgent.getInstance().pause();
    }


    @Override
    public void run() {
        // The local switch defaults to off.
        boolean allowANR = ConstantReader.getBooleanConstant("enableAnrMonitor", false);

        LogUtils.info(TAG, "Current fetched Anr monitor switcher local " + allowANR);

        // Outside the AppType.APP.name process, the local switch stays on only for low-RAM
        // devices.
        if(allowANR && !AppType.APP.name.equals(UserAppHelper.getProcessName()) && !DevicesUtils.isLowRam(UserApp.curApp())) {
            LogUtils.info(TAG, "Anr monitor switcher local close for high memory device");
            allowANR = false;
        }

        boolean allowLowMem = ConstantReader.getBooleanConstant("enableAnrMonitorInLowMemoryDevice", false);
        // Counts only when the low-memory constant is set and the device is under 1 GB.
        boolean ignoreLowMem = allowLowMem && DevicesUtils.isUnderOneGbRam(UserApp.curApp());
        LogUtils.info(TAG, "Current fetched Anr monitor switcher local in low memory device " + ignoreLowMem);
        // 在线参数可覆盖本地开关
        allowANR = (AdTagEncoder.getIntParam(OnlineConfig.getOnlineConfigParams("enable_anr_monitor"), allowANR || ignoreLowMem ? 1 : 0) != 0);

        // At this point allowANR is the online enable_anr_monitor value if set, else the local
        // result OR ignoreLowMem.
        if(allowANR) {
            int memThresholdGb = AdTagEncoder.getIntParam(OnlineConfig.getOnlineConfigParams("anr_monitor_memory_threshold"), 0);
            // A threshold of 0 means no memory limit; otherwise the device must have at most that
            // many GB.
            if(!(memThresholdGb == 0 || DevicesUtils.isMemoryAtMostGb(UserApp.curApp(), memThresholdGb))){
                LogUtils.info(TAG, "Anr monitor switcher close, current device memory mismatch memory threshold");
                allowANR = false;
            }
        }
        if (allowANR) {
            LogUtils.info(TAG, "Current fetched Anr monitor switcher online true");
            // The default delay is 0 s for the under-1-GB case and 25 s otherwise, and the online
            // anr_monitor_delay_sec can replace it.
            int dltSec = ConstantReader.getIntConstant("anrMonitorDelaySec", ignoreLowMem ? 0 : 25);
            LogUtils.info(TAG, "Current fetched local delay time " + dltSec + "(s)");
            dltSec = AdTagEncoder.getIntParam(OnlineConfig.getOnlineConfigParams("anr_monitor_delay_sec"), dltSec);
            LogUtils.info(TAG, "Current fetched online delay time " + dltSec + "(s)");
            // The no-argument Handler binds to the current thread's looper, so run must execute on
            // a looper thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAnrMonitor();
                }
            }, dltSec * 1000L);
        } else {

            LogUtils.info(TAG, "Current fetched Anr monitor switcher close,quit anr monitor");

            LogUtils.info(TAG, "当前ANR监控开关关闭，开启ANR监控失败");
        }
    }
}
