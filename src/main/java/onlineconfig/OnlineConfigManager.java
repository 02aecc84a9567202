/*
 * Keeps a remote key-value configuration in sync with a server and serves it to the app from an
 * in-memory map backed by SharedPreferences. init supplies the context and Volley queue. refresh
 * or refreshWithParams builds the request parameters and starts a single-thread scheduler that
 * runs SyncTask. SyncTask blocks on an encrypted POST, decrypts the reply and hands it to
 * parseResponse. A successful parse stores the parameter map, server time, time zone and response
 * hash, and the next sync is set for 30 minutes later; failed attempts repeat every 5 seconds, and
 * after 10 in a row the next try is also pushed back 30 minutes. The reply may also carry an
 * abValueMap whose entries are reported back to the server when the app signals the matching event
 * name through reportEvent.
 */
package onlineconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppFlavor;
import com.common.common.AppType;
import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.UserAppHelper;
import com.common.common.net.NetConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.statistic.NDStatisticHelper;
import com.common.common.statistic.StatisticHelper;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.AppInfoHelper;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.AppLaunchStats;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.NamedThreadFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import com.common.common.utils.LaunchPhase;

/**
 * Used as a process-wide singleton; init must run before any sync so that context and requestQueue
 * are set.
 */
public class OnlineConfigManager {
    /**
     * One SharedPreferences file holds both the cached config JSON under cacheKey and the response
     * hash under hashKey.
     */
    public static String prefsName = "onlineSp2";
    public static String cacheKey = "onlineJson2";
    /**
     * Preference key under which saveRequestHash persists the server's resultHashCode, so it can
     * be sent back as cache_code after a restart.
     */
    private static String hashKey = "REQUEST_HASH_KEY";
    /**
     * Key and IV passed to EncryptUtils.decrypt for every response from both the config endpoint
     * and the callback endpoint.
     */
    private static final String KEY = "AES_KEY_PLACEHOLDER";
    private static final String IV = "0000000000000000";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile OnlineConfigManager instance;
    private static final Object lock = new Object();
    /**
     * Last resultHashCode from the server; buildParams sends it as cache_code so the server can
     * answer resultCache "same" instead of resending parameters.
     */
    private String requestHash;
    /**
     * serverTime is the server's unixTimeStamp and dynamicServerTime the elapsedRealtime at which
     * it arrived; both load lazily from prefs while null.
     */
    private Long serverTime;
    public Long dynamicServerTime;
    private String timeZone;
    /**
     * Parsed config values keyed by name; null until first read or parse, after which only
     * updateCache refills or clears it.
     */
    private ConcurrentHashMap<String, String> cachedParams;
    private Context context;
    private RequestQueue requestQueue;
    private Map<String, Object> params;
    /**
     * Maps each abValueMap name to its payload, plus a name_RETRY_COUNT entry while a callback
     * report for that name is pending or retrying.
     */
    private ConcurrentHashMap<String, String> callbackCache;
    /**
     * Names from the latest abValueMap, in server order, that have not yet been reported
     * successfully or dropped after retries.
     */
    private List<String> abEventNames = new ArrayList<>(4);

    /**
     * Set after the first successful sync and never cleared in this class.
     */
    private volatile boolean synced = false;

    /**
     * Periodic job run by the scheduler; startSchedule builds a new task for every executor, so
     * runCount starts again at zero after each reschedule.
     */
    class SyncTask extends TimerTask {
        /**
         * Consecutive failed attempts in the current burst; it gates the start report and the
         * 10-failure cutoff.
         */
        private int runCount;
        private Context context;
        private RequestQueue queue;
        private Map<String, Object> params;
        private ScheduledExecutorService scheduler;

        public SyncTask(ScheduledExecutorService executor, Context paramContext, RequestQueue paramRequestQueue, Map<String, Object> paramMap) {
            this.context = paramContext;
            this.scheduler = executor;
            this.queue = paramRequestQueue;
            this.params = paramMap;
        }

        /**
         * Network and timeout failures re-read baseUrl from NetConfig before counting the failure,
         * so the next attempt uses whatever URL NetConfig now returns.
         */
        private void onSyncError(Exception exception) {
            if (exception != null)
                LogUtils.info("COM-NewOnlineParams", "同步失败，err:" + exception.getMessage());
            baseUrl = NetConfig.getInstance().getUrl("remotecfg");
            retry();
        }

        /**
         * The 5-second fixed delay between runs sets the retry pace. Example: failures raising
         * runCount to 1 through 9 only log; the one raising it to 10 reports failure, resets the
         * count and replaces the executor with one whose first run is 30 minutes away.
         */
        private void retry() {
            ++this.runCount;
            LogUtils.info("COM-NewOnlineParams", "同步失败，重试runCount:" + this.runCount + "--当前时间:" + System.currentTimeMillis());
            if (this.runCount >= 10) {
                LogUtils.info("COM-NewOnlineParams", "同步失败，重复" + this.runCount + "次，然后间隔1800000毫秒在开始同步");
                OnlineConfigManager.this.reportFailed();
                this.runCount = 0;
                // restartSchedule shuts down the executor running this task, which by the
                // executor's default policy cancels its further periodic runs while letting this
                // run finish, so only the new executor keeps syncing.
                OnlineConfigManager.this.restartSchedule(this.scheduler, this.context, this.queue, this.params, 1800000L, 5000L);
            }
        }

        private void retryOnEmpty() {
            LogUtils.info("COM-NewOnlineParams", "json解析数据为空，准备重试");
            retry();
        }

        @Override
        public void run() {
            // running lets startSync refuse to start another schedule while a fetch is in
            // progress; the finally block clears it on every exit path.
            markRunning();
            try {
                // Start is reported only on the first attempt of a burst, not on each 5-second
                // retry.
                if (this.runCount == 0)
                    OnlineConfigManager.this.reportStart();
                String conf = OnlineConfigManager.this.fetchConfig(this.context, this.queue, this.params);
                // parseResponse returns "0000" only when the reply carried code 0000 and its
                // parameters were applied; any other value, including a parse failure, is treated
                // as an empty result and retried.
                if ("0000".equals(parseResponse(this.context, conf))) {
                    OnlineConfigManager.this.reportSuccess(this.runCount);
                    LaunchPhase.postEvent(LaunchPhase.onlineConfig);
                    LogUtils.info("COM-NewOnlineParams", "同步成功,30分钟后再次同步,数据=" + conf);
                    this.runCount = 0;
                    PrefsStore.getInstance().putBoolean2("updateOnlineConfig2", false);
                    // Success replaces this executor with a new one, so the next sync runs 30
                    // minutes later with a fresh runCount.
                    OnlineConfigManager.this.restartSchedule(this.scheduler, this.context, this.queue, this.params, 1800000L, 5000L);
                    // Flagged only after parseResponse has already refilled the in-memory map, so
                    // a caller that sees isSynced true can read the new values.
                    markSynced();
                    LogUtils.info("COM-NewOnlineParams", "通知在线参数已经拿到, 结果 " + isSynced());
                    return;
                } else {
                    retryOnEmpty();
                }
            } catch (InterruptedException e) {
                onSyncError(e);
                // Restores the interrupt flag that the blocking future wait cleared when it threw.
                Thread.currentThread().interrupt();
            } catch (ExecutionException executionException) {
                onSyncError(executionException);
                return;
            } catch (TimeoutException timeoutException) {
                onSyncError(timeoutException);
                return;
            } catch (Exception exception) {
                LogUtils.info("COM-NewOnlineParams", "同步程序异常，err:" + exception);
                OnlineConfigManager.this.shutdownScheduler(this.scheduler);
                return;
            } finally {
                markNotRunning();
            }
        }
    }

    /**
     * Base URL shared by the config and callback endpoints; re-read from NetConfig when empty and
     * after each network or timeout failure.
     */
    private String baseUrl;
    /**
     * True only while a SyncTask run is executing.
     */
    boolean running;

    private OnlineConfigManager() {
        running = false;
        baseUrl = NetConfig.getInstance().getUrl("remotecfg");
    }

    /**
     * Current executor; each restart shuts down the previous one and startSchedule stores the
     * replacement here.
     */
    ScheduledExecutorService scheduler;


    private void shutdownScheduler(ScheduledExecutorService scheduler) {
        if (scheduler != null)
            scheduler.shutdown();
    }

    private static SharedPreferences getPrefs(Context paramContext) {
        return paramContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Zeroing both values in memory and in prefs makes getCurrentServerTime return 0 until a later
     * response supplies a new unixTimeStamp.
     */
    private void resetServerTime() {
        dynamicServerTime = serverTime = 0L;
        PrefsStore.getInstance().putLong(UserAppHelper.getApplication(), "DBT_ServerTimeKey", 0L);
        PrefsStore.getInstance().putLong(UserAppHelper.getApplication(), "DBT_DynamicServerTimeKey", 0L);
    }

    /**
     * apply writes in the background; the in-memory map is updated separately through updateCache.
     */
    private void saveToPrefs(Context context, String key, String json) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, json);
        editor.apply();

    }


    /**
     * On success the name, its payload and its counter are all removed, so later reportEvent calls
     * for it do nothing; on failure scheduleRetry decides whether another attempt is made.
     */
    void onReportResult(boolean isSuccess, String name) {
        if (isSuccess) {
            callbackCache.remove(name);
            abEventNames.remove(name);
            callbackCache.remove(name + "_RETRY_COUNT");
            LogUtils.info("COM-NewOnlineParams", "【callback】" + name + " 上报成功，移除缓存。");
        } else {
            LogUtils.info("COM-NewOnlineParams", "【callback】" + name  + " 10s 后重试上报。");
            scheduleRetry(name);
        }
    }

    /**
     * Retries only names whose counter reportEvent created. With the counter at 0, failures raise
     * it to 1, 2 and 3, each followed by a report 10 seconds later; a failure at 3 drops the name,
     * so one name gets at most four attempts.
     */
    void scheduleRetry(final String name) {
        String  retryKey = name + "_RETRY_COUNT";
        String retryCountStr = callbackCache.get(retryKey);
        if (retryCountStr != null) {
            int retryCount = Integer.parseInt(retryCountStr);
            if (retryCount < 3) {
                retryCount++;
                callbackCache.put(retryKey, String.valueOf(retryCount));
                // The delay is posted to the main looper, so the retried request is queued from
                // the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reportCallback(name);

                    }
                }, 10 * 1000);
            } else {
                callbackCache.remove(name);
                abEventNames.remove(name);
                callbackCache.remove(retryKey);
            }
        }

    }






    /**
     * Pairs the server's timestamp with the monotonic elapsedRealtime at arrival, so later reads
     * can advance it without relying on the device wall clock.
     */
    private void saveServerTime(long time) {
        serverTime = Long.valueOf(time);
        dynamicServerTime = Long.valueOf(SystemClock.elapsedRealtime());
        PrefsStore.getInstance().putLong(UserAppHelper.getApplication(), "DBT_ServerTimeKey", time);
        PrefsStore.getInstance().putLong(UserAppHelper.getApplication(), "DBT_DynamicServerTimeKey", dynamicServerTime.longValue());
    }

    /**
     * A null zoneTime leaves the previous value untouched in memory and prefs.
     */
    void saveTimeZone(String time) {
        if (time != null) {
            timeZone = time;
            PrefsStore.getInstance().putString(UserAppHelper.getApplication(), "DBT_ServerTimeZoneKey", time);
        }
    }

    void markRunning() {
        running = true;
    }

    void markNotRunning() {
        running = false;
    }


    public void markSynced() {
        synced = true;
    }

    public boolean isSynced() {
        return synced;
    }

/**
 * Start, failure and success reports are all skipped unless the isReportDBTOnlineConfigSyncResult
 * constant is true; it defaults to false.
 */
private void reportStart() {
    if (!isReportEnabled())
        return;
    HashMap<String, Object> map = new HashMap<>();
    map.put("name", "start");
    StatisticHelper.reportEvent("DBTOnlineConfig2", map, 1);
    StatisticHelper.reportSimpleEvent("DBTOnlineConfigStart2", 4);
}

    /**
     * Restores the hash saved by an earlier run; an empty stored value leaves requestHash
     * unchanged, so no cache_code is sent until one is saved.
     */
    void loadRequestHash() {
        LogUtils.info("COM-NewOnlineParams", "getCachedRequestHash begin...");
        String hash = getPrefs(UserAppHelper.getApplication()).getString(hashKey, "");

        if (!TextUtils.isEmpty(hash)) {
            LogUtils.info("COM-NewOnlineParams", "getCachedRequestHash " + hash);
            requestHash = hash;
        }
    }

    private void reportFailed() {
        if (!isReportEnabled())
            return;
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("result", "failed");
        StatisticHelper.reportEvent("DBTOnlineConfig2", infoMap, 1);
        StatisticHelper.reportSimpleEvent("DBTOnlineConfigFailed2", 4);
    }

    private void reportSuccess(int i) {
        if (!isReportEnabled())
            return;
        HashMap<String, Object> infoMap = new HashMap<>();
        infoMap.put("result", "success");
        infoMap.put("count", Integer.valueOf(i));
        StatisticHelper.reportEvent("DBTOnlineConfig2", infoMap, 1);
        StatisticHelper.reportSimpleEvent("DBTOnlineConfigSuccess2", 4);
    }

    /**
     * The outer check skips locking once the instance exists; the inner check under the lock stops
     * two racing threads from each constructing one.
     */
    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new OnlineConfigManager();
            }
        }
        return instance;
    }

    /**
     * Loads the map from prefs on first use. It then returns the stored string, or "" when the key
     * is absent or anything throws. Nested objects come back as JSON text.
     */
    public static String getConfig(String key) {
        String value = "";
        try {
            if (getInstance().cachedParams == null) {
                String jsonStr = getPrefs(UserAppHelper.getApplication()).getString(cacheKey, "");
                getInstance().updateCache(jsonStr);
            }
            if (getInstance().cachedParams.containsKey(key)) {
                String cacheValue = getInstance().cachedParams.get(key);
                value = cacheValue;
            }
        } catch (Exception exception) {
        }
        return value;
    }

    /**
     * Cached after the first prefs read; an empty stored zone is returned as null.
     */
    public String getTimeZone() {
        if (timeZone == null)
            timeZone = PrefsStore.getInstance().getString(UserAppHelper.getApplication(), "DBT_ServerTimeZoneKey", "");
        return TextUtils.isEmpty(timeZone) ? null : timeZone;
    }


    /**
     * Both lazy getters fall back to 0 when prefs hold nothing, and getCurrentServerTime treats 0
     * as unknown.
     */
    private long getDynamicServerTime() {
        if (dynamicServerTime == null)
            dynamicServerTime = Long.valueOf(PrefsStore.getInstance().getLong(UserAppHelper.getApplication(), "DBT_DynamicServerTimeKey", 0L));
        return dynamicServerTime.longValue();
    }

    private long getServerTime() {
        if (serverTime == null)
            serverTime = Long.valueOf(PrefsStore.getInstance().getLong(UserAppHelper.getApplication(), "DBT_ServerTimeKey", 0L));
        return serverTime.longValue();
    }

    /**
     * Reads and writes the static instance, so getInstance must have run first. An empty or "{}"
     * string leaves the current map as is, creating an empty one if none exists. Otherwise the map
     * is cleared and refilled: primitives are stored unquoted, so 5 and "5" both become 5, while
     * objects, arrays and JSON null are stored as their JSON text. Input that fails to parse or is
     * not a JSON object leaves the map empty.
     */
    private void updateCache(String json) {
        Object jsonObject = null;
        if (instance.cachedParams == null)
            instance.cachedParams = new ConcurrentHashMap<String, String>();
        if (!TextUtils.isEmpty(json) && !"{}".equals(json)) {
            try {
                jsonObject = (JsonObject) (new JsonParser()).parse(json);
                OnlineConfigManager onlineConfigManager = getInstance();
                onlineConfigManager.cachedParams.clear();
                for (String key : ((JsonObject) jsonObject).keySet()) {
                    Object jsonElement = ((JsonObject) jsonObject).get(key);
                    String value = "";
                    if (jsonElement != null && ((JsonElement) jsonElement).isJsonPrimitive()) {
                        value = ((JsonElement) jsonElement).getAsString();
                    } else if (jsonElement != null) {
                        value = jsonElement.toString();
                    }
                    if (value != null && key != null) {
                        onlineConfigManager = getInstance();
                        onlineConfigManager.cachedParams.put(key, value);
                    }
                }
            } catch (Exception exception) {
                getInstance().cachedParams.clear();
            }
        }
    }

    /**
     * Each call makes a new single-thread executor. scheduleWithFixedDelay waits taskTime before
     * the first run, then t milliseconds from the end of one run to the start of the next, so runs
     * never overlap.
     */
    private void startSchedule(Context paramContext, RequestQueue requestQueue, Map<String, Object> map, long taskTime, long t) {
        ScheduledExecutorService executor = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigNewThreadPool"));
        executor.scheduleWithFixedDelay(new SyncTask(executor, paramContext, requestQueue, map), taskTime, t, TimeUnit.MILLISECONDS);
        this.scheduler = executor;
    }



    /**
     * Sets the context and queue that every sync and callback uses; must run before refresh,
     * refreshWithParams or startSync.
     */
    public static OnlineConfigManager init(Context context, RequestQueue requestQueue) {
        instance = getInstance();
        instance.requestQueue = requestQueue;
        instance.context = context;
        instance.loadRequestHash();
        return instance;
    }


    /**
     * POSTs the stored payload for this name, encoded and signed in the query string, and counts a
     * decrypted reply with code 0000 as success. If decryption yields null or the JSON has no
     * readable code, neither result path runs, so the name keeps its retry counter and later
     * reportEvent calls for it are skipped.
     */
    void reportCallback(final String name) {
        final String  data = callbackCache.get(name);
        if (data != null) {
            String url = getFullUrl("/DbtRemoteConfig/getParameter/callback");
            String encodedData = EncryptUtils.encode(data);
            String sign = null;
            try {
                sign = EncryptUtils.sign(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            url += String.format(java.util.Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s", encodedData, sign);
            LogUtils.info("COM-NewOnlineParams", "【callback】上报事件名称 = " + name + " 上报数据 = " + data + " 上报地址 = " + url);
            // Method 1 is Volley's POST.
            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    String decrypt = EncryptUtils.decrypt(s, KEY, IV);
                    LogUtils.info("COM-NewOnlineParams", "【callback】json解密成功：" + decrypt);
                    if (decrypt != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(decrypt);
                            if ("0000".equals(jsonObject.getString("code"))) {
                                onReportResult(true, name);
                            } else {
                                onReportResult(false, name);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    onReportResult(false, name);
                }
            }) {
                @Override
                protected boolean useFrameworkEncryption() {
                    return true;
                }
            };
            stringRequest.setTag("OnlineConfigNewCallbackThread");
            requestQueue.add(stringRequest);
        }

    }

    /**
     * Starts a report only for names from the latest abValueMap that have no retry counter yet, so
     * repeat calls while a report is pending or retrying do nothing. Before any abValueMap has
     * arrived, callbackCache is null and nothing happens.
     */
    public void reportEvent(String name) {
        ConcurrentHashMap<String, String> map = callbackCache;
        if (map != null && map.containsKey(name)) {
            LogUtils.info("COM-NewOnlineParams", "【callback】匹配到事件名称 = " + name);
            String retryKey = name + "_RETRY_COUNT";
            if (callbackCache.containsKey(retryKey)) {
                LogUtils.info("COM-NewOnlineParams", "匹配到事件名称 = " + name + " 当前重试次数 = " + callbackCache.get(retryKey));
            } else {
                LogUtils.info("COM-NewOnlineParams", "【callback】上报事件名称 = " + name);
                callbackCache.put(retryKey, "0");
                reportCallback(name);
            }
        }
    }

    /**
     * Passes every name from the latest abValueMap to reportEvent, which skips names that already
     * have a report under way.
     */
    public void reportAllEvents() {
        if (!abEventNames.isEmpty()) {
            LogUtils.info("COM-NewOnlineParams", "【callback】 通知事件上报,所有abValueMap事件");
            for (String name : abEventNames) {
                reportEvent(name);
            }
        }

    }

    /**
     * Rebuilds the parameters with no overrides and restarts syncing at once; the
     * updateOnlineConfig2 flag is cleared here only when a network is connected.
     */
    public OnlineConfigManager refresh() {
        if (NetworkUtils.checkNetworkConnected(context))
            PrefsStore.getInstance().putBoolean2("updateOnlineConfig2", false);
        LaunchPhase.recordEvent(LaunchPhase.onlineConfig);
        NetConfig.getInstance().refresh();
        return refreshWithParams("", "", "");
    }

    /**
     * Empty arguments keep the defaults in buildParams. The built map is kept in params so
     * startSync can restart with the same values; the first run starts immediately, with later
     * retries spaced 5 seconds apart.
     */
    public OnlineConfigManager refreshWithParams(String diy, String source, String channel) {
        Map<String, Object> infoMap = buildParams(context, diy, source, channel);
        params = infoMap;
        restartSchedule(scheduler, context, requestQueue, infoMap, 0L, 5000L);
        return getInstance();
    }




    public String getRequestHash() {
        return requestHash;
    }



    /**
     * Stops the given executor before creating its replacement, which startSchedule stores in the
     * scheduler field.
     */
    private void restartSchedule(ScheduledExecutorService scheduler, Context context, RequestQueue queue, Map<String, Object> params, long delay, long period) {
        shutdownScheduler(scheduler);
        startSchedule(context, queue, params, delay, period);
    }
    /**
     * Empty hashes are ignored, so an empty resultHashCode never overwrites the saved hash.
     */
    void saveRequestHash(String requestCacheHash) {
        if (!TextUtils.isEmpty(requestCacheHash)) {
            requestHash = requestCacheHash;
            SharedPreferences.Editor editor = getPrefs(UserAppHelper.getApplication()).edit();
            editor.putString(hashKey, requestCacheHash);
            editor.apply();
        }
    }

    // Server time plus the elapsed realtime since it was received; 0 if unknown or the clock base is invalid.
    public long getCurrentServerTime() {
        long serverTime = getServerTime();
        if (serverTime == 0L)
            return 0L;
        long currentTime = SystemClock.elapsedRealtime();
        long dynamicServerTime = getDynamicServerTime();
        if (dynamicServerTime == 0L || dynamicServerTime > currentTime) {
            resetServerTime();
            return 0L;
        }
        // Example: a unixTimeStamp of 1,700,000 arrived at elapsedRealtime 40,000; at
        // elapsedRealtime 46,500 this returns 1,706,500. A stored elapsed value above the current
        // one, as happens once a reboot resets elapsedRealtime, fails the check above instead.
        return serverTime + currentTime - dynamicServerTime;
    }



    /**
     * A launch count below 2 counts as new; the result is sent as is_new in every request.
     */
    public boolean isNewUser() {
        return  AppLaunchStats.getInstance().getLaunchCountForUpdate() < 2;
    }


    /**
     * Overrides are positional: diy replaces the app key sent as _dbt_id, source replaces the
     * channel sent as _chnl, and channel replaces the version sent as _app_version. For the SDK
     * app type the union id replaces the key even when diy is given. Any exception while building
     * is rethrown as a RuntimeException, which escapes from refresh and refreshWithParams.
     */
    private Map<String, Object> buildParams(Context context, String diy, String source, String channel) {
        String key = "";
        try {
            key = UserAppHelper.getUmengAppKey();
            String appVersion =UserAppHelper.getVersionName(context);
            String channelS = ChannelUtil.getInstance().getChannel();
            if (!TextUtils.isEmpty(diy)) {
                key = diy;
            }
            if (!TextUtils.isEmpty(source)) {
                channelS = source;
            }
            if (!TextUtils.isEmpty(channel)) {
                appVersion = channel;
            }

            if (AppType.SDK.equals(AppFlavor.appType)) {
                key = UnionIdUtils.getId(UserAppHelper.getApplication());
            }
            String isDebug = (UserAppHelper.getAppDebugStatic(1) != 0) ? "1" : "0";
            TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            format.setTimeZone(tz);
            long currentTime = System.currentTimeMillis();

            Map<String, Object> infoMap = new HashMap<>();
            infoMap.put("_pkg", context.getPackageName());
            infoMap.put("_manufacturer", (Build.MANUFACTURER == null) ? "UNKNOWN" : Build.MANUFACTURER);
            infoMap.put("_brand", (Build.BRAND == null) ? "UNKNOWN" : Build.BRAND);
            infoMap.put("zone", DevicesUtils.getTimeZoneName(context));
            infoMap.put("_ad_id", OnlineConfig.getAdzConfigAppId());
            infoMap.put("_dev_model", (Build.MODEL == null) ? "UNKNOWN" : Build.MODEL);
            // The current time, formatted as yyyy-MM-dd HH:mm:ss in the Asia/Shanghai zone
            // whatever the device zone is.
            infoMap.put("_inst_time", format.format(new Date(currentTime)));
            infoMap.put("_inst_ver", OnlineConfig.getInstallVersion(context));
            infoMap.put("_ori_chnl", ChannelUtil.getInstance().getMetaChannel());
            infoMap.put("_os_version", Integer.valueOf(Build.VERSION.SDK_INT));
            infoMap.put("_chnl_flag", ChannelUtil.getInstance().getChannelFlag());
            infoMap.put("_chnl2_flag", ChannelUtil.getInstance().getStoredChannel2());
            infoMap.put("_chnl_country", ChannelUtil.getInstance().getCountry());
            infoMap.put("_chnl_azb", ChannelUtil.getInstance().getAdChannelIdText());
            infoMap.put("_chnl_ab", ChannelUtil.getInstance().getChannelId());
            infoMap.put("_dbt_id", key);
            infoMap.put("_dev_id", DevicesUtils.getDeviceId(false));
            infoMap.put("_chnl", channelS);
            infoMap.put("lang", LocaleUtils.getInstance().getLanguage3(context));
            infoMap.put("_app_version", appVersion);
            infoMap.put("is_new", isNewUser());
            infoMap.put("_region", DevicesUtils.getDeviceNumber(context));
            infoMap.put("client_callback", Boolean.TRUE);
            // cache_code lets the server answer resultCache "same" when the parameters match the
            // ones already stored.
            if (getRequestHash() != null) {
                infoMap.put("cache_code", getRequestHash());
            }

            if ("1".equals(isDebug))
                infoMap.put("is_test", Boolean.TRUE);
            if (AppType.SDK.equals(AppFlavor.appType))
                infoMap.put("proxy", "1");
            if (!TextUtils.isEmpty(UnionIdUtils.getCompany())) {
                infoMap.put("_company_name", UnionIdUtils.getCompany());
            }

            // User properties are merged last, so a property with the same name as a field above
            // replaces that field.
            try {
                Map userProps = NDStatisticHelper.getCachedProps();
                if (userProps == null) {
                    LogUtils.warn("COM-NewOnlineParams", "注意，用户设置的用户属性获取不到");
                } else {
                    LogUtils.debug("COM-NewOnlineParams", "用户设置的用户属性为 = " + userProps.toString());
                    Set<String> userPropsKeys = userProps.keySet();
                    for (String key2 : userPropsKeys) {
                        infoMap.put(key2, userProps.get(key2));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return infoMap;
        } catch (Exception e) {
            throw new RuntimeException("没有UMENG_APPKEY");
        }

    }



    /**
     * Blocks the calling scheduler thread for up to 10 seconds on the Volley future. A timeout, an
     * interruption or a request error (which arrives wrapped in ExecutionException) reaches
     * SyncTask as the matching checked exception. The decrypted body is returned for
     * parseResponse.
     */
    private String fetchConfig(Context paramContext, RequestQueue paramRequestQueue, Map<String, Object> paramMap) throws Exception {
        RequestFuture<String> resultFuture = RequestFuture.newFuture();
        String paramsJson = (new Gson()).toJson(paramMap);
        LogUtils.info("COM-NewOnlineParams", "请求参数为 == " + paramsJson);
        String paramsEncrypted = EncryptUtils.encode(paramsJson);
        String sign = EncryptUtils.sign(paramsJson);
        // scVer is fixed at 1.1; the parameters travel encoded and signed in the query string even
        // though the request is a POST.
        String urlGetParams = String.format(java.util.Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", paramsEncrypted, sign, "1.1");

        String url = getFullUrl("/DbtRemoteConfig/getParameter/obtain" + urlGetParams);

        StringRequest stringRequest = new StringRequest(1, url, resultFuture, resultFuture) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        stringRequest.setTag("OnlineConfigNewThread");
        paramRequestQueue.add(stringRequest);
        String result = resultFuture.get(10000L, TimeUnit.MILLISECONDS);
        result = EncryptUtils.decrypt(result, KEY, IV);
        LogUtils.info("COM-NewOnlineParams", "json解密成功：" + result);
        return result;
    }


    /**
     * Returns a copy, so callers cannot change the live map.
     */
    HashMap<String, String> getCachedParams() {
        if (getInstance().cachedParams == null) {
            String str = getPrefs(UserAppHelper.getApplication()).getString(cacheKey, "");
            updateCache(str);
        }
        return new HashMap<String, String>(instance.cachedParams);
    }



    /**
     * Joins the two strings with no separator, so every path passed in must start with a slash.
     */
    private String getFullUrl(String paramString) {
        if (TextUtils.isEmpty(this.baseUrl))
            this.baseUrl = NetConfig.getInstance().getUrl("remotecfg");
        LogUtils.info("COM-NewOnlineParams", "getFullUrl  curBaseUrl:" + this.baseUrl);
        return this.baseUrl + paramString;
    }

    public boolean isReportEnabled() {
        return ConstantReader.getBooleanConstant("isReportDBTOnlineConfigSyncResult",false);
    }





    /**
     * Returns false and does nothing while a run is executing; otherwise restarts at once with the
     * params stored by the last refreshWithParams.
     */
    public boolean startSync() {
        if (!running) {
            restartSchedule(scheduler, context, requestQueue, params, 0L, 5000L);
            return true;
        }
        return false;
    }

    /**
     * Server time, zone and abValueMap are applied before the code is checked, so they are taken
     * even from a reply whose code is not 0000. Any exception, such as a missing code or
     * paramValueMap, leaves the result at "-1".
     */
    private String parseResponse(Context context, String s) {
        String code = "-1";
        try {
            JsonParser parser = new JsonParser();
            JsonObject root = parser.parse(s).getAsJsonObject();
            JsonElement codeJson = root.get("code");
            JsonElement serverTime = root.get("unixTimeStamp");
            if (serverTime != null) {
                saveServerTime(serverTime.getAsLong());
            }
            JsonElement zoneTime = root.get("zoneTime");
            if (zoneTime != null) {
                saveTimeZone(zoneTime.getAsString());
            }

            JsonElement abValueMape = root.get("abValueMap");
            if (abValueMape != null) {
                LogUtils.info("COM-NewOnlineParams", "解析到abValueMap");
                JsonObject abValueMap = abValueMape.getAsJsonObject();
                if (abValueMap != null) {
                    // A fresh map replaces the old one, dropping pending names and retry counters
                    // from an earlier reply; a value that cannot be read as a string throws and
                    // fails the whole parse.
                    callbackCache = new ConcurrentHashMap<>();
                    abEventNames.clear();

                    for (String key : abValueMap.keySet()) {
                        abEventNames.add(key);
                        callbackCache.put(key, abValueMap.get(key).getAsString());
                    }

                    LogUtils.info("COM-NewOnlineParams", callbackCache.toString());
                }
            }
            if (codeJson.isJsonPrimitive() && "0000".equals(codeJson.getAsJsonPrimitive().getAsString())) {
                //参数获取成功
                JsonObject paramValueMap = (JsonObject) root.get("paramValueMap");
                // resultCache "same" means the server judged the stored parameters current, so the
                // locally saved JSON is reused with only its _cur_req_ver refreshed.
                boolean isUseCache = paramValueMap.has("resultCache") && "same".equals(paramValueMap.get("resultCache").getAsString());
                if(isUseCache) {
                    //优先使用缓存参数
                    String paramsCache = getPrefs(UserAppHelper.getApplication()).getString(cacheKey, "");
                    try {
                        JsonObject jsonObject = (JsonObject) (new JsonParser()).parse(paramsCache);
                        jsonObject.addProperty("_cur_req_ver", AppInfoHelper.getInstance().getRequestVersion(context));
                        paramsCache = jsonObject.toString();
                        saveToPrefs(context, cacheKey, paramsCache);
                        updateCache(paramsCache);
                        LogUtils.info("COM-NewOnlineParams", "请求缓存生效中，缓存参数配置 = " + paramsCache);
                    } catch (Exception e) {
                        LogUtils.info("COM-NewOnlineParams", "请求缓存生效中，本地配置合并版本号失败");
                    }
                    LogUtils.info("COM-NewOnlineParams", "请求缓存生效中，忽略下发的参数配置");

                }else {
                    //使用下发的参数
                    paramValueMap.addProperty("_cur_req_ver", AppInfoHelper.getInstance().getRequestVersion(context));
                    // The stored JSON includes the _cur_req_ver added just above, so the cached
                    // map records the request version it came with.
                    String paramString = paramValueMap.toString();
                    // The hash is saved only in this branch, together with freshly delivered
                    // parameters; a reply without resultHashCode keeps the previous hash.
                    if (root.has("resultHashCode")) {
                        String requestCacheHash = root.get("resultHashCode").getAsString();
                        saveRequestHash(requestCacheHash);
                        LogUtils.info("COM-NewOnlineParams", "保存下发的参数配置，hash = " + requestCacheHash);
                    }
                    saveToPrefs(context, cacheKey, paramString);
                    updateCache(paramString);
                    LogUtils.info("COM-NewOnlineParams", "请求缓存不生效，保存下发的参数配置");
                }
                code = "0000";

            }
        } catch (Exception err) {
            LogUtils.info("COM-NewOnlineParams", "同步程序异常，返回数据解析异常:" + err);
        }
        return code;
    }





}
