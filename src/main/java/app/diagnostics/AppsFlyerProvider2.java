/*
 * Wraps the AppsFlyer SDK in one lazily created shared instance. init2 hands off to initSdk, which
 * picks the dev key and host, sets device ids and debug logging, then either sets the customer
 * user id or tells the SDK to wait for one, and finally calls startAppsFlyer. The start callbacks
 * begin polling for the AppsFlyer UID. With delayed reporting, the customer id and consent are
 * sent only when onPlayDuration finds enough stored play time or triggerDelayReport is called;
 * both set started, which gates the level, revenue and next-day methods. A next-day call that
 * arrives early is remembered and replayed once started becomes true.
 */
package app.diagnostics;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.UserApp;
import com.common.common.act.v2.ActManager;
import com.common.common.statistic.FirebaseBridge;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.AppLaunchStats;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.ReportUtil;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.UnionIdUtils;


import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * State lives in instance fields of the single object from getInstance and is changed by the
 * public entry points, the SDK callbacks and the main-looper retry posts.
 */
public class AppsFlyerProvider2 {

    private static final Object lock = new Object();
    private static AppsFlyerProvider2 instance;

    /**
     * Set at the end of initSdk; init2 checks it so a second init2 does nothing, but a direct
     * initSdk call is not guarded by it.
     */
    public boolean initialized = false;

    /**
     * Double-checked lazy creation: the unsynchronized null check skips the lock once the instance
     * exists.
     */
    public static AppsFlyerProvider2 getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new AppsFlyerProvider2();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the last value read by fetchAppsFlyerId; stays empty until a stored id exists or the
     * SDK returns one.
     */
    public String appsFlyerId;
    private Application application;
    private final int maxRetryCount = 10;
    private final int initialRetryCount = 0;
    /**
     * Counts down in postIdRetry; the value 10 marks the first attempt, which is posted with no
     * delay.
     */
    private int retryCount = 10;
    /**
     * Copied from init2; chooses between setting the customer id during init and deferring it
     * until the delay ends.
     */
    private boolean delayReport = false;
    /**
     * 使用该字段判断是否已经上报过AF，未上报过不让上报AF事件
     */
    private boolean started = false;
    /**
     * 延迟标志
     */
    private boolean isDelayDone = false;

    /**
     * Bound to the main looper, so the UID retries run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The decrypted key, filled on the first decrypt call and tried again on each call while it is
     * still empty.
     */
    private String cachedKey = null;

    private final String CRYPT_KEY = "shLdjN147FFduI2nKW9lgegovZ7sr2C2pqLqTdtw34Y=";
    private final String CRYPT_IV = "0000000000000000";

    /**
     * 云控开关 report_af_event_state 的缓存值
     */
    public Boolean isReportAfEvent;
    /**
     * NextDay事件挂起：started=false 时收到 onEventNextDayStart，暂存待延迟结束后补发
     */
    private boolean nextDayStartPending;


    /**
     * time is total play seconds and startTime is the span just added. Each threshold fires only
     * on the call that crosses it: with time=620 and startTime=30, 620-30=590 is below 600 and 620
     * is at least 600, so the ten-minute event fires; on the next call, with time=650, 620 is not
     * below 600, so it does not fire again.
     */
    public void onPlayDuration(Long time, int startTime) {
        logLine("AF获取用户时长：" + time);
        if ((600 > (time - startTime)) && (600 <= time) && started) {
            logLine("游戏时长到10分钟尝试上报tt_register事件");
            TtEventReporter.onPlayTenMinutes(UserApp.curApp());
        }
        if ((2400 > (time - startTime)) && (2400 <= time) && started) {
            logLine("游戏时长到40分钟尝试上报tt_register事件");
            TtEventReporter.onPlayFortyMinutes(UserApp.curApp());
        }

        // The assignment inside the condition stores the result, so once the delay ends this block
        // never runs again.
        if (delayReport && !this.isDelayDone) {
            if (this.isDelayDone = shouldEndDelay()) {
                logLine("延时上报结束");
                applyConsent();
                // Sends the customer id that initSdk held back with waitForCustomerUserId(true).
                // Consent is applied just before it so that the first session carries it.
                AppsFlyerLib.getInstance().setCustomerIdAndLogSession(
                        DevicesUtils.getDeviceId(false) + "|" + UnionIdUtils.getInstance().getUmengAppKey(), this.application);
                this.started = true;
                logStatus("AppsFlyer init success");
                // Runs after started is set, so the replayed onNextDayStart passes its started
                // check.
                flushPendingNextDay();
            }

        }
    }

    /**
     * 手动触发延时上报
     */
    public void triggerDelayReport() {
        logDebug("调用主动触发延时");
        // Ends the delay the way onPlayDuration does, but without the play-time check; it does
        // nothing when delayed reporting is off or the delay has already ended.
        if (delayReport && !this.isDelayDone) {
            applyConsent();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(
                    DevicesUtils.getDeviceId(false) + "|" + UnionIdUtils.getInstance().getUmengAppKey(), this.application);
            this.started = true;
            this.isDelayDone = true;
            logDebug("主动触发延时结束....");
            logStatus("AppsFlyer init success");
            flushPendingNextDay();
        } else {
            logDebug("主动触发延时结束失败...delayReport.>" + delayReport + "<....isDelayDone>" + isDelayDone);
        }
    }


    /**
     * Entry point: records the delay mode and the application before initSdk, which reads both.
     */
    public void init2(final Application application, boolean isDelayReport) {
        if (initialized) {
            logDebug("已经初始化AF直接返回");
            return;
        }
        this.delayReport = isDelayReport;
        this.application = application;
        logLine("AppsFlyer init begin ,是否延时:" + isDelayReport);
        initSdk(application);
    }

    /**
     * Base64-style decodes content with DisplayUtil.decode, then decrypts it with cachedKey and
     * the fixed IV. Any exception is printed and yields an empty string.
     */
    public String decrypt(String content) {
        String decryptText = "";
        try {
            if (TextUtils.isEmpty(cachedKey)) {
                cachedKey = EncryptUtils.decrypt(CRYPT_KEY, null, CRYPT_IV);
            }
            decryptText = new String(EncryptUtils.decrypt(DisplayUtil.decode(content),
                    cachedKey, CRYPT_IV));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptText;
    }

    /**
     * A null context drops the event with only a log line. The SDK result is echoed to the
     * internal af_callback report only when the remote switch is on. The final log line is written
     * right after the event is queued, so it does not mean the send succeeded.
     */
    public void sendEvent(final Context context, final String eventName, Map<String, Object> param) {
        if (context == null) {
            logDebug("AF事件上报,ctx为空");
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, param, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                if (isReportAfEventEnabled()) {
                    sendCallbackEvent("send_event", "success", eventName, null, null);
                }
            }

            @Override
            public void onError(int iError, @NonNull String errorMessage) {
                if (isReportAfEventEnabled()) {
                    sendCallbackEvent("send_event", "fail", eventName, iError + "", errorMessage);
                }
            }
        });
        logDebug("AF事件上报：" + eventName + (param != null ? ",param" + param.toString() : ""));
    }

    public void initSdk(Application application) {
        logLine("开始AF性能事件【performance_AF_INIT_TIME】时间统计");
        // The APPSFLYER_ID constant wins. The encrypted default is used when the constant is
        // absent, and again below when it resolves to an empty string.
        String appsFlyerKey = ConstantReader.getStringConstant("APPSFLYER_ID", decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5"));
        if (TextUtils.isEmpty(appsFlyerKey)) {
            appsFlyerKey = decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");
        }
        // A non-empty af_route_host online value replaces the SDK host before init; an empty or
        // absent value leaves the SDK default.
        String routeHost = AdTagEncoder.toStringOrDefault(OnlineConfig.getOnlineConfigParams("af_route_host"), "");
        if (!TextUtils.isEmpty(routeHost)) {
            LogUtils.debug("COM-AppsFlyerProvider", "New af route host make effects!");
            AppsFlyerLib.getInstance().setHost("", routeHost);
        } else {
            LogUtils.debug("COM-AppsFlyerProvider", "Default af route host make effects!");
        }
        // init and configureDeviceIds must come before startAppsFlyer at the end of this method so
        // that the key and id settings apply to the first launch.
        AppsFlyerLib.getInstance().init(appsFlyerKey, null, application);
        configureDeviceIds();

        boolean isDebug = UserApp.isDebugVersion() || LogUtils.isDebugEnabled();

        if (isDebug) {
            logLine("AppsFlyer设置debug模式");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // When delayed, the SDK holds its launch data until setCustomerIdAndLogSession supplies
        // the id; otherwise the id is set now and the SDK is reported ready at once.
        if (delayReport) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        } else {
            AppsFlyerLib.getInstance().setCustomerUserId(DevicesUtils.getDeviceId(false) + "|" + UnionIdUtils.getInstance().getUmengAppKey());
            logStatus("AppsFlyer init success");
        }
        TtEventReporter.onInit(UserApp.curApp());
        // Set before startAppsFlyer, so init2 is blocked even while the start request is still
        // pending.
        initialized = true;
        startAppsFlyer();
    }

    /**
     * Every up event carries the single parameter up=1.
     */
    public void sendUpEvent(final Context context, String eventName) {
        Map<String, Object> params = new HashMap<>();
        params.put("up", 1);
        sendEvent(context, eventName, params);
    }

    /**
     * 游戏内第N天次日统计上报
     */
    public void onNextDayStart(final Context context) {
        // Remembers the call instead of dropping it; flushPendingNextDay replays it when the delay
        // ends.
        if (!started) {
            nextDayStartPending = true;
            logDebug("AF延迟没有结束onEventNextDayStart直接return");
            return;
        }
        nextDayStartPending = false;
        // One stored flag per day number. For example, day 3 uses key appsflyer_3_day_start_key
        // and sends day_3_start to AppsFlyer and Firebase, plus the third-day TT event.
        int day = AppLaunchStats.getInstance().getDaysSinceFirstPlay(context);
        String key = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", day);
        String hasUpNextDayStatistic = getStorage().getString(application, key, String.valueOf(false));
        if (!AdTagEncoder.toBoolean(hasUpNextDayStatistic)) {

            // Days outside 1 to 7 return before the flag is written, so the check repeats on every
            // such call.
            if (day < 1 || day > 7) {
                logLine(String.format(Locale.ENGLISH, "第%d天打开，不用上报", day));
                return;
            }
            String eventName = String.format(Locale.ENGLISH, "day_%d_start", day);
            sendUpEvent(context, eventName);
            FirebaseBridge.logEventBundle(eventName, new Bundle());
            if (day == 2) {
                TtEventReporter.onDayTwoStart(UserApp.curApp());
            } else if (day == 3) {
                TtEventReporter.onDayThreeStart(UserApp.curApp());
            }
            // The flag is written right after the sends without waiting for their result, so each
            // day is attempted only once.
            getStorage().putString(application, key, String.valueOf(true));
        } else {
            logLine(String.format(Locale.ENGLISH, "%d日留存已经上报", day));
        }
    }

    /**
     * Overseas users never end the delay by play time, which leaves triggerDelayReport as their
     * only way out. Otherwise the threshold is minutes times 60: the default 4 gives 240 seconds,
     * and an online value of 2.5 gives 150. An unparsable online value keeps 4.
     */
    public boolean shouldEndDelay() {
        boolean isForegin = LocationUtils.isOverseasLocation();
        if (isForegin) {
            return false;
        }
        double minite = 4;
        String delayTime = OnlineConfig.getOnlineConfigParams("g_startAFDelayTime");
        if (!TextUtils.isEmpty(delayTime)) {
            try {
                minite = Double.valueOf(delayTime);
                logLine("获取到在线参数配置的延时时长delayTime：" + minite);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        double delayLevel = 60 * minite;//延时时长单位是分钟，转换成秒

        // liveTime is the stored play time in whole seconds; "0" is used when nothing has been
        // stored yet.
        String liveTime = getStorage().getString(application, "liveTime", "0");
        boolean isDelayDone = Integer.valueOf(liveTime) >= delayLevel;


        logDebug("延时时长（秒）：" + delayLevel + ",用户游戏时长（秒）：" + liveTime + "是否延时结束:" + isDelayDone);
        return isDelayDone;
    }

    /**
     * 游戏时长-等级事件上报
     *
     * @param level 等级
     */
    public void reportTimeLevel(final int level) {
        // Sends both the standard af_level_achieved event with af_level and an up event named
        // after the level; level 5 gives time_level_5, which also goes to Firebase.
        if (!started) {
            logDebug("AF延迟没有结束onEventTimeStaticByAppsflyer直接return");
            return;
        }
        Context context = UserApp.curApp();
        Map<String, Object> param = new HashMap<>();
        param.put("af_level", level);
        sendEvent(context, "af_level_achieved", param);
        String upEventName = "time_level_" + level;
        sendUpEvent(context, upEventName);
        FirebaseBridge.logEventBundle(upEventName, new Bundle());
        logDebug("上报给AF服务器时长事件级：" + level);
    }

    /**
     * 配置设备所用来打点的唯一ID，如imei，androidID等
     */
    public void configureDeviceIds() {

        // For channels whose name does not contain google, the SDK's own IMEI and Android ID
        // collection is turned off and the values from DevicesUtils are passed in instead, and
        // OAID collection is enabled above API 28. A null channel changes nothing.
        String channel = ChannelUtil.getInstance().getChannel();
        if (channel != null && !channel.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
            AppsFlyerLib.getInstance().setImeiData(DevicesUtils.getImei());
            AppsFlyerLib.getInstance().setAndroidIdData(DevicesUtils.getAndroidId());
            if (Build.VERSION.SDK_INT > 28) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    /**
     * 向AF更新卸载统计用的token
     *
     * @param token 推送token
     */
    public void updateUninstallToken(String token) {
        logLine("updateServerUninstallToken：" + token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(UserApp.curApp(), token);
    }


    /**
     * af打开收入统计
     *
     * @param context 上下文
     * @param revenue 收入
     */
    public void reportRevenue(Context context, Float revenue, String contentType, String contentId, String currency) {
        if (!started) {
            logDebug("AF延迟没有结束onEventRevenueProtected直接return");
            return;
        }
        // -1 is the default that marks a missing or unreadable online value. The app constant is
        // tried next, and 0.7 is used when the constant is absent or not a float. With revenue 10
        // and proportion 0.7, af_revenue is 7.0.
        float proportion = AdTagEncoder.toFloat(OnlineConfig.getOnlineConfigParams("revenue_proportion"), -1.0f);
        if (proportion == -1) {
            String appkey = ConstantReader.getStringConstant("revenue_proportion", null);
            if (appkey != null) {
                try {
                    proportion = Float.parseFloat(appkey);
                } catch (NumberFormatException e) {
                    proportion = 0.7f;
                }
            } else {
                proportion = 0.7f;
            }
        }
        Map<String, Object> params = new HashMap<>();
        params.put("af_revenue", revenue * proportion);
        params.put("af_content_type", contentType);
        params.put("af_content_id", contentId);
        params.put("af_currency", currency);
        sendEvent(context, "in_app_purchase", params);
        logLine("Appsflyer触发了收入统计contentId/amount/proportion/currency/：" + contentId + "," + revenue + "," + proportion + "," + currency + ";");
    }

    /**
     * 尝试获取UID
     */
    private String fetchAppsFlyerId() {
        // A stored id is preferred. Otherwise the SDK is asked and its answer is stored even when
        // it is empty, so the retry loop keeps asking.
        String bfAppsFlyID = getStorage().getString(application, "APPSFLY_ID", "");
        appsFlyerId = bfAppsFlyID;
        if (TextUtils.isEmpty(appsFlyerId)) {
            appsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            getStorage().putString(application, "APPSFLY_ID", appsFlyerId);
            logDebug("af_id:" + appsFlyerId);
        }
        return appsFlyerId;
    }

    /**
     * Optional fields are added only when non-empty. errorType is sent as an int and left out if
     * it does not parse. A message longer than 200 characters is cut to its first 198: a
     * 250-character message is sent as 198.
     */
    private void sendCallbackEvent(String callbackType, String status,
                                   String eventName, String errorType, String errorMsg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", callbackType);
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(eventName)) {
            params.put("name", eventName);
        }
        if (!TextUtils.isEmpty(errorType)) {
            try {
                params.put("errotype", Integer.parseInt(errorType));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            errorMsg = (errorMsg.length() > 200) ? errorMsg.substring(0, 198) : errorMsg;
            params.put("error_msg", errorMsg);
        }
        ReportUtil.reportEvent("af_callback", params, 1);
    }

    /**
     * 开启AppsFlyer
     */
    private void startAppsFlyer() {
        // Falls back to the application when no activity is current, so start always gets a
        // non-null context.
        ContextWrapper activity = ActManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = application;
        }
        AppsFlyerLib.getInstance().start(activity, null, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                sendCallbackEvent("track_init", "success", null, null, null);
                // Both outcomes start UID polling, since the id may become available later even
                // after a failed start.
                getStorage().putString(application, "APPSFLY_ID", fetchAppsFlyerId());
                postIdRetry();
            }

            @Override
            public void onError(int iError, @NonNull String errorMessage) {
                sendCallbackEvent("track_init", "fail", null, iError + "", errorMessage);
                postIdRetry();
            }
        });
        // started is set after start() returns, so with delayReport it stays false until
        // triggerDelayReport or onPlayDuration ends the delay.
        started = !delayReport;

    }

    /**
     * 进行UID重试获取
     */
    private void postIdRetry() {
        // 首次立即执行，之后每30秒重试一次
        long delay = retryCount == 10 ? 0L : 30 * 1000L;
        // The first run is immediate because retryCount is still 10, and later runs wait 30
        // seconds. Each run decrements the count and reposts only while the id is empty and the
        // count is above zero, so there are at most 10 attempts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logDebug("getAppsFlyerIdRetry CURR_RETRY_COUNT " + retryCount);
                fetchAppsFlyerId();
                retryCount--;
                if (TextUtils.isEmpty(appsFlyerId) && retryCount > 0) {
                    postIdRetry();
                }
            }
        }, delay);
    }


    /**
     * 云控：是否上报AF事件回调
     */
    private boolean isReportAfEventEnabled() {
        // Read once per process and then cached, so later changes to report_af_event_state are not
        // seen.
        if (isReportAfEvent == null) {
            String value = OnlineConfig.getOnlineConfigParams("report_af_event_state");
            isReportAfEvent = AdTagEncoder.toInt(value, 0) != 0;
        }
        return isReportAfEvent;
    }

    /**
     * NextDay 补发：flush 挂起的 onNextDayStart
     */
    private void flushPendingNextDay() {
        // Clears nothing itself; onNextDayStart resets the pending flag once started is true.
        if (nextDayStartPending) {
            onNextDayStart(UserApp.curApp());
        }
    }


    private void applyConsent() {
        // Consent is applied only when LocationUtils.isOverseasLocation() is true. TCF takes
        // precedence, then the EEA GDPR flags, and everyone else is treated as non-GDPR.
        if (!LocationUtils.isOverseasLocation()) {
            logDebug("local is not in foreign,return !");
            return;
        }
        if (ConsentManager.isTcfEnabled()) {
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        } else if (ConsentManager.isInEea()) {
            // Both flags are read from ConsentManager at the moment the delay ends and are passed
            // to the SDK as one GDPR consent object.
            boolean consentForDataUsage = ConsentManager.hasConsentForDataUsage(UserApp.curApp());
            boolean consentForAdsPersonMalizer = ConsentManager.hasConsentForAdsPersonalization(UserApp.curApp());
            logDebug("In eea hasConsentForDataUsage = " + consentForDataUsage + ", hasConsentForAdsPersonalization = " + consentForAdsPersonMalizer);

            AppsFlyerConsent consent = AppsFlyerConsent.forGDPRUser(consentForDataUsage, consentForAdsPersonMalizer);
            AppsFlyerLib.getInstance().setConsentData(consent);
        } else {
            logDebug("Not in eea hasConsentForDataUsage ");
            AppsFlyerLib.getInstance().setConsentData(AppsFlyerConsent.forNonGDPRUser());

        }
    }

    /**
     * Every stored value, including the per-day flags, liveTime and APPSFLY_ID, goes through this
     * shared store keyed by the application.
     */
    private PrefsStore getStorage() {
        return PrefsStore.getInstance();
    }

    public static void logLine(String s) {
        LogUtils.debug("COM-AppsFlyerProvider", s);
    }

    /**
     * The only info-level logger; logLine and logDebug both write at debug level under the same
     * tag.
     */
    public static void logStatus(String s) {
        LogUtils.info("COM-AppsFlyerProvider", s);
    }

    public static void logDebug(String s) {
        logLine(s);
    }


}
