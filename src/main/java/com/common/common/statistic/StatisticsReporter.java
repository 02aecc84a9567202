/*
 * Records analytics events in memory, saves them to a local SQLite store and uploads them in
 * batches through Volley from a single scheduled thread. After init, onEvent puts each event into
 * cacheMap, and flushCache or CacheFlushTask moves the cached events into the database through
 * dbHelper. Uploading starts when uploadImmediately runs, as onAppBackground does, which schedules
 * an UploadTask every 2 seconds. Each run calls syncData, which flushes the cache, picks one batch
 * with takePendingData, sends it with sendToServer and deletes it once the server answers with
 * code "0". A success, or fifteen failures, cancels the task and schedules a fresh one after the
 * poll interval or after 60 seconds.
 */
package com.common.common.statistic;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.common.common.net.NetConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.AppLaunchStats;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.InstallInfo;
import com.common.common.utils.LogUtils;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.UnionIdUtils;
import com.google.gson.Gson;
import com.common.common.OnlineConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * 功能描述:本地统计的工具类，负责记录事件统计日志<br>
 * 处理流程:
 * 1.发生一次点击的时候记录该次事件：buildBean()
 * 2.同步要上传的事件的时候，会根据当前的版本来获取没有上传的数据：takePendingData()
 * 3.在同步数据的过程中，会判断当前版本是否和数据中的版本一致：具体参见 syncData(RqStatisBean bean)函数
 * {@link StatisticsReporter#init}
 * {@link StatisticsReporter#onEvent}
 */

public class StatisticsReporter {


    /**
     * Set by init; used to build the Volley queue and to read launch and install data in
     * buildRequestBean.
     */
    private Context context;
    /**
     * Online config key whose value, in seconds, sets the delay before polling again after a
     * successful upload.
     */
    private static final String TIME_POLL = "eventfreq_s";
    /**
     * Supplied by init; countClick runs CacheFlushTask on it, off the caller's thread.
     */
    private ExecutorService executor;
    /**
     * Created lazily with one thread, so upload runs never overlap each other.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Handle to the current periodic UploadTask; each reschedule cancels it first so that only one
     * task stays scheduled.
     */
    private ScheduledFuture<?> uploadFuture;
    private CacheFlushTask flushTask;
    private int clickCount = 0;
    /**
     * Becomes true on the first UploadTask run that finds the DB ready; until then onEvent keeps
     * events only in cacheMap.
     */
    private boolean running = false;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile StatisticsReporter instance;
    private RequestQueue requestQueue;
    private StatisticsDbHelper dbHelper;
    private Gson gson;
    /**
     * In-memory events keyed by "millis_uuid" in insertion order; it is shared by the event,
     * scheduler and executor threads, so each write or clear synchronizes on the map itself.
     */
    private LinkedHashMap<String, StatisticsBean> cacheMap;

    /**
     * Batches read from the DB but not yet sent, keyed by upid; takePendingData serves these
     * before it queries the DB again.
     */
    private LinkedHashMap<String,ArrayList<StatisticsBean>> pendingUploads;

    /**
     * Static gate: onEvent and onAppBackground return at once until init has run.
     */
    private static boolean initialized = false;

    private StatisticsReporter() {

    }

    /**
     * Fills the singleton's context, queue and executor and opens the DB, but schedules nothing;
     * uploads begin only on the first uploadImmediately.
     */
    public static StatisticsReporter init(Context context, RequestQueue requestQueue, ExecutorService executorService
    ) {
        StatisticsReporter.getInstance().context = context;
        StatisticsReporter.getInstance().requestQueue = requestQueue;
        StatisticsReporter.getInstance().executor = executorService;
        StatisticsReporter.getInstance().initDb(context);
        StatisticsReporter.getInstance().log("初始化完成");
        initialized = true;
        return StatisticsReporter.getInstance();
    }

    public void onAppBackground() {
        if (!isEnabled()) {
            return;
        }
        uploadImmediately();
    }

    public String getVersion(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    /**
     * 定时具体任务
     */
    private class UploadTask extends TimerTask {
        /**
         * Consecutive failures of this task instance; each rescheduled task is a new instance and
         * starts again at 0.
         */
        int retryCount = 0;
        /**
         * Once set, later runs return at once until the cancel issued by the reschedule takes
         * effect.
         */
        boolean finished = false;

        private RqStatisBean bean;

        public UploadTask(RqStatisBean bean) {
            super();
            this.bean = bean;
        }

        @Override
        public void run() {
            log("子线程轮询开始");

            if (finished) {
                log("子线程已结束");
                return;
            }
            // Without a DB helper there is nowhere to read batches from; isDbReady also clears
            // running.
            if (!isDbReady()) {
                log("没有初始化");
                return;
            }
            running = true;

            try {
                // syncData()返回说明 1：同步成功 -1：同步失败

                if (syncData(bean) == 1) {
                    log("数据上报成功");
                    finished = true;
                    // The reschedule cancels this task's own future with cancel(false), so the
                    // current run finishes and a new task replaces it.
                    getInstance().rescheduleAfterSuccess();
                } else {
                    retryCount++;
                    log("上报失败，重试次数：" + retryCount);
                    // After 15 consecutive failed runs, about 30 seconds at the 2-second delay
                    // plus any send time, polling backs off to 60 seconds.
                    if (retryCount >= 15) {
                        log("上报失败，重试大于了要求次数：" + 15);

                        finished = true;
                        getInstance().rescheduleAfterFailure();
                    }
                }
            } catch (Exception e) {
                // Exceptions are caught here because a periodic task that throws is never run
                // again by ScheduledExecutorService.
                log("轮询程序异常：" + e.getMessage());
            }
            log("等待下一次轮询");
        }
    }

    /**
     * Returns 1 when a batch was sent and deleted or when there was nothing to send; returns -1
     * when there is no network, when the server code is not "0" or when any exception occurs, and
     * the caller counts -1 as a retry.
     */
    private int syncData(RqStatisBean bean) {
        int returnState = -1; // -1 失败 1 成功
        // The cache is flushed to the DB even without network, so the events in memory are saved
        // before the connectivity check decides anything else.
        final boolean hasNetWork = hasNetwork();
        // 先将cache中的数据持久化在数据库

        flushCache(hasNetWork);

        if (hasNetWork) {
            // 获取需要同步的数据
            ArrayList<StatisticsBean> cachedList = takePendingData();
            if (cachedList != null && !cachedList.isEmpty()) {
                // The request's uuid is the batch upid, so a batch resent after a failure goes out
                // under the same id.
                bean.setUuid(cachedList.get(0).getUpid());
                String version = cachedList.get(0).getVer();
                // Rows without a version fall back to the running app's version name.
                if (TextUtils.isEmpty(version)) {
                    version = getVersion(UserApp.curApp());
                }
                bean.setAppVer(version);
                String oaId = DevicesUtils.getDeviceToken();
                if (oaId == null) {
                    oaId = "";
                }
                bean.setOaid(oaId);
                bean.setData(cachedList);
                try {
                    String response = sendToServer(bean);
                    if ("0".equals(parseResult(response))) {
                        log("上传服务器成功");
                        // Only a confirmed "0" deletes the rows; on any failure they stay in the
                        // DB with their upid and are picked up again as the same batch.
                        deleteSynced(cachedList);
                        log("删除已同步的本地数据");
                        returnState = 1;
                    } else {
                        log("同步失败");
                    }
                } catch (InterruptedException e) {
                    log("同步失败，InterruptedException:" + e.getMessage());
                    // Restores the interrupt flag, which catching the exception had cleared.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    log("同步失败，ExecutionException:" + e.getMessage());
                } catch (TimeoutException e) {
                    log("同步失败 TimeoutException:" + e.getMessage());
                } catch (Exception e) {
                    log("同步程序异常，err:" + e);
                }
            } else {
                log("没有要同步的数据");
                // An empty queue counts as success, so the task moves to the longer poll interval
                // instead of retrying every 2 seconds.
                returnState = 1;
            }
        } else {
            log("没有网络");
        }
        return returnState;
    }

    // 判断网络是否可用
    private static boolean hasNetwork() {
        return NetworkUtils.checkNetworkConnected(UserApp.curApp());
    }

    // 解析请求结果
    private String parseResult(String responseString) {
        // For {"code":"0"} or {"code":0} this returns "0", because optString turns a number into
        // its text; a missing code yields "", which maps to "-1", and unparseable text also gives
        // "-1".
        String result = "-1"; // 0 成功 -1 失败
        try {
            if ("0".equals(new JSONObject(responseString).optString("code"))) {
                result = "0";
            } else {
                result = "-1";
            }
        } catch (Exception e) {
            log("同步程序异常，返回数据解析异常:" + e);
            result = "-1";
        }
        return result;
    }

    // 删除已同步的统计数据
    private void deleteSynced(List<StatisticsBean> cachedList) {
        dbHelper.deleteInTx(cachedList);
    }

    /**
     * 获取请求队列
     */
    private RequestQueue getRequestQueue() {
        //请求队列
        if (requestQueue == null) {
            // Created lazily when init was given no queue.
            requestQueue = Volley.newRequestQueue(context);
        }

        return requestQueue;
    }

    /**
     * Besides testing the helper, this resets running, so onEvent stops triggering flushes until a
     * task runs with a ready DB.
     */
    private boolean isDbReady() {
        if (dbHelper == null) {
            running = false;
            return false;
        }
        return true;
    }


    /**
     * 构建URL
     *
     * @param path
     * @return
     */
    private String buildUrl(String path) {
        String url = null;
        if (UserAppHelper.useGeneralUrl()) {
            // The base URL comes from NetConfig under the "oldevent" key, and the path is appended
            // to it.
            url = NetConfig.getInstance().getUrl("oldevent") + path;
        } else {
            url = NetConfig.getInstance().getUrl("oldevent") + path;

        }
        return url;
    }

    // 创建任务
    private void schedulePeriodic(long initialDelay, long delay) {
        if (scheduler == null) {
            // One named worker thread carries every upload, so syncData and takePendingData never
            // run concurrently with each other.
            scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("Statistics2ThreadPool"));
        }
        RqStatisBean bean = buildRequestBean();
        // The result is null only when building fails before the bean is created; then nothing is
        // scheduled and uploads stay stopped until the next uploadImmediately.
        if (bean == null) {
            return;
        }
        // Without an app id no task is scheduled, and the future cancelled by the caller is not
        // replaced.
        if (!TextUtils.isEmpty(bean.getAppId())) {
            UploadTask task = new UploadTask(buildRequestBean());
            // Fixed delay counts from the end of each run, so a send that blocks for up to 10
            // seconds lengthens the gap between attempts.
            uploadFuture = scheduler.scheduleWithFixedDelay(task, initialDelay, delay, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 统计入口
     *
     * @param event_id 事件ID
     * @param label    事件标签
     */
    public static synchronized void onEvent(String event_id, String label) {

        if (!isEnabled()) {
            return;
        }


        // The method is static synchronized, so events from any thread are recorded one at a time.
        getInstance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)：" + event_id + "/" + label);
        String date = getInstance().getDateString();
        StatisticsBean bean = getInstance().buildBean(event_id, label, date);
        // A key such as "1700000000000_<32 hex>" adds a random suffix, so two events in the same
        // millisecond do not overwrite each other in cacheMap.
        String key = "" + System.currentTimeMillis() + "_" + getInstance().generateUuid();
        getInstance().cacheBean(key, bean);
        // Before the first upload run, events stay in memory; syncData flushes them later.
        if (getInstance().running) {
            getInstance().ensureDb(UserApp.curApp());
            getInstance().countClick();
        }
    }

    /**
     * 判断是否已初始化
     */
    private static boolean isEnabled() {
        return initialized;
    }

    /**
     * 获取本地存储的待上报数据
     */
    private ArrayList<StatisticsBean> takePendingData() {
        // Groups left over from an earlier DB read are served first, one upid per call, the oldest
        // inserted first.
        if (pendingUploads!=null&&!pendingUploads.isEmpty() &&pendingUploads.size()>0){
            // The first key in insertion order is the group read earliest.
            String tempupid = (String) pendingUploads.keySet().toArray()[0];
            log("发现有上传不成功的缓存数据key："+tempupid);
            ArrayList<StatisticsBean> pending = pendingUploads.get(tempupid);
            pendingUploads.remove(tempupid);
            log("发现有上传不成功的缓存数据条数："+pending.size());
            return pending;
        }

        List<StatisticsBean> pendingList = new ArrayList<>();
        // Rows from loadByStatusWithUpid(1) are grouped by upid. The first group is returned and
        // the rest stay in pendingUploads for later calls, so each request carries a single upid.
        List<StatisticsBean> queryByStatus = dbHelper.loadByStatusWithUpid(1);
        String upid = "";
        if (queryByStatus != null && !queryByStatus.isEmpty()) {
            log("查询本地DB上传不成功的数据条数：" + queryByStatus.size());
            if (pendingUploads == null) {
                pendingUploads = new LinkedHashMap<>();
            }
            for (StatisticsBean bean : queryByStatus) {
                if (TextUtils.isEmpty(upid)) {
                    upid = bean.getUpid();
                }
                if (pendingUploads.containsKey(bean.getUpid())) {
                    pendingUploads.get(bean.getUpid()).add(bean);
                } else {
                    ArrayList tempList = new ArrayList();
                    tempList.add(bean);
                    pendingUploads.put(bean.getUpid(),tempList);
                }
            }
            pendingList = pendingUploads.remove(upid);
        } else {
            // With no batch already tagged, rows from other app versions go first, up to 100 of
            // them.
            queryByStatus = dbHelper.loadByStatusExcludingVer(1, 100, getVersion(UserApp.curApp()));
            if (queryByStatus != null && !queryByStatus.isEmpty()) {
                log("发现上一版本有没有上传的数据(最大条数100)条数:" + queryByStatus.size());
                for (StatisticsBean bean : queryByStatus) {
                    if (TextUtils.isEmpty(upid)) {
                        // In this branch upid holds the version of the first row, and only rows
                        // with that version are kept, so one batch never mixes versions.
                        upid = bean.getVer();
                        log("上一版本的版本号:" + upid);
                    }
                    if (bean.getVer().equals(upid)) {
                        pendingList.add(bean);
                    }
                }

            } else {
                // Otherwise up to 100 untagged rows are taken; tiers two and three return untagged
                // rows that are tagged below.
                pendingList = dbHelper.loadByStatus(1, 100);
                log("查询本地DB未上传的数据条数(最大条数100)：" + pendingList.size());
            }

            if (!pendingList.isEmpty()) {
                log("最终准备上报的数据条数(最大条数100)：" + pendingList.size());
                // A fresh upid is written to the DB before sending. If the upload fails, the same
                // rows come back from loadByStatusWithUpid under the same upid and are resent as
                // the same batch.
                upid = generateUuid();
                // A fresh upid is written to the DB before sending, so a failed upload comes back
                // through loadByStatusWithUpid as the same batch.
                for (StatisticsBean bean : pendingList) {
                    bean.setUpid(upid);
                }
                dbHelper.insertOrReplaceInTx(pendingList);
            }
        }
        log("准备上传的数据条数：" + pendingList.size());
        // The rows are copied into an ArrayList only when the helper returned another List type.
        return pendingList instanceof ArrayList ? (ArrayList<StatisticsBean>) pendingList : new ArrayList<StatisticsBean>(pendingList);
    }

    /**
     * 获取本地上传的频率
     */
    private long getPollInterval() {
        // The value is read as whole seconds: "120" gives 120000 ms, while an empty or non-integer
        // value falls back to 60000 ms.
        String timeSp = OnlineConfig.getValue(TIME_POLL);
        // 在线参数没有获取到频率，默认使用60秒
        if (TextUtils.isEmpty(timeSp)) {
            return 60000L;
        }
        log("获取在线参数的轮询时间(秒)：" + timeSp);
        int second;
        try {
            second = Integer.valueOf(timeSp);
        } catch (Exception e) {
            log("在线参数转换失败：" + timeSp);
            // 出现转换异常,默认使用60秒
            return 60000L;
        }
        long timeSpLong = second * 1000L;
        return timeSpLong;
    }

    /**
     * Called from onEvent once running is true; it hands the flush to the executor so the event
     * thread does not write to the database.
     */
    private void countClick() {
        clickCount++;
        if (clickCount < 1) {
            return;
        }
        log("点击次数超过阈值1");
        // A single CacheFlushTask instance is reused; it reads the shared cacheMap on each run.
        if (flushTask == null) {
            flushTask = new CacheFlushTask();
        }
        executor.execute(flushTask);
        clickCount = 0;
    }

    /**
     * 创建事件生成的Bean
     *
     * @param event_id
     * @param label
     * @param date
     * @return
     */
    private StatisticsBean buildBean(String event_id, String label, String date) {
        // Status 1 marks a row as not yet uploaded; all three queries in takePendingData select
        // status 1.
        StatisticsBean bean = new StatisticsBean();
        bean.setUuid(generateUuid());
        bean.setEvent(event_id);
        bean.setLabel(label);
        bean.setTstamp(System.currentTimeMillis());
        bean.setDate(date);
        bean.setStatus(1);
        bean.setVer(getVersion(UserApp.curApp()));
        return bean;
    }

    private String generateUuid() {
        // Gives 32 hex characters, used for event ids, cache keys and batch upids.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 确保数据库是否可用
     *
     * @param context
     */
    private void ensureDb(Context context) {
        // Rebuilds the helper only when it is null.
        if (isDbReady()) {
            return;
        }
        initDb(context);
    }

    private void initDb(Context context) {
        // Any failure while opening or setting up the DB is swallowed; the helper object remains
        // assigned either way.
        dbHelper = new StatisticsDbHelper(context, "statistic2.db", null);
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.setup(db, new StatisticsDao());
        } catch (Exception e) {

        }
    }

    /**
     * The payload is sent as the version under the key pname, the encoded data as ENCODE_DATA and
     * a signature over the plain JSON as sign.
     */
    private HashMap<String, String> encryptParams(String data, String version, String pname) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put(pname, version);
        params.put("ENCODE_DATA", EncryptUtils.encode(data));
        params.put("sign", EncryptUtils.sign(data));
        log("加密后：" + params.toString());
        return params;
    }

    private String sendToServer(RqStatisBean requestBean) throws Exception {
        log("开始上传到服务器");
        // The future serves as both success and error listener, so a Volley error surfaces from
        // get as an ExecutionException.
        RequestFuture<String> future = RequestFuture.newFuture();
        int methodType = Request.Method.POST;
        String url = buildUrl("/EventStatSeqRTServ/report.do");
        Request<String> request = new ReportRequest(methodType, url, buildParams(requestBean), future, future);
        request.setTag("Statistics2Thread");
        getRequestQueue().add(request);
        // This blocks the scheduler thread for at most 10 seconds; on timeout it throws
        // TimeoutException, which syncData logs as a failure.
        String response = future.get(10000, TimeUnit.MILLISECONDS);

        log("服务器返回：" + response);
        return response;

    }

    private HashMap<String, String> buildParams(RqStatisBean requestBean) throws Exception {
        // The whole request bean, including its data list of events, is serialized to a single
        // JSON string.
        String json = getGson().toJson(requestBean, RqStatisBean.class);
        log("入参json：" + json);
        // The protocol version goes into the form under the key "statVer".
        String versionStr = "3.1";
        String pname = "statVer";
        HashMap<String, String> params = encryptParams(json, versionStr, pname);
        return params;

    }

    private Gson getGson() {

        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    /**
     * Collects channel, app, device and install fields for the request; an exception partway is
     * logged and the partly filled bean is returned.
     */
    private RqStatisBean buildRequestBean() {
        RqStatisBean bean = null;
        try {
            String channel = ChannelUtil.getInstance().getChannel();
            bean = new RqStatisBean();
            bean.setAdId("" + ChannelUtil.getInstance().getAdChannelId());
            bean.setOriChnl(ChannelUtil.getInstance().getBaseChannel());
            bean.setAppId(UnionIdUtils.getInstance().getUmengAppKey());
            bean.setPkg(UserApp.curApp().getPackageName());
            bean.setChnl(channel);
            bean.setDevType("1");
            bean.setOsVer("" + Build.VERSION.SDK_INT);
            bean.setDeviceId(DevicesUtils.getDeviceId(false));
            bean.setAdrid(DevicesUtils.getSerialNumber());
            bean.setImei(DevicesUtils.getImei());
            bean.setImsi(DevicesUtils.getSimOperatorCode());
            bean.setDevsn(DevicesUtils.getUniqueKey());
            bean.setMac(DevicesUtils.getMacAddress(null));
            bean.setAfid(UnionIdUtils.getAppsflyId(UserApp.curApp()));
            bean.setFstTime(AppLaunchStats.getFirstPlayTime(context));
            bean.setInstallVer(InstallInfo.getInstance().getInstallVersion(context));
            bean.setTimeSp(System.currentTimeMillis());
        } catch (Exception e) {
            log("构建requestBean出错，" + e.getMessage());
        }

        return bean;
    }

    private String getDateString() {
        // 按GMT+8生成yyyyMMdd格式的日期
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // year*10000 + month*100 + day packs the date into yyyyMMdd: for month 3 and day 7 the
        // tail is 307, giving "…0307" after a four-digit year.
        String date = "" + (year * 10000 + month * 100 + day);
        if (date.length() == 8) return date;
        // Used only when the packed number does not have 8 digits; the format zero-pads month and
        // day to two places each.
        return String.format(Locale.CHINA, "%d%02d%02d", year, month, day);
    }

    private void cacheBean(String key, StatisticsBean value) {
        // The lazy creation happens outside the lock; after that every put synchronizes on the
        // map.
        if (cacheMap == null) {
            cacheMap = new LinkedHashMap<>();
        }
        synchronized (cacheMap) {
            cacheMap.put(key, value);
        }
    }

    private void flushCache(boolean hasNetWork) {
        if (cacheMap == null || cacheMap.isEmpty()) {
            return;
        }
        log("将缓存写入到本地DB cache size:" + cacheMap.size());
        synchronized (cacheMap) {
            // The cache is written and cleared under one lock, so an event added meanwhile waits
            // and is not lost between the two steps.
            dbHelper.insertOrReplaceInTx(cacheMap.values());
            cacheMap.clear();
        }
        // Resets the counter that countClick also uses, since the cache is now empty.
        clickCount = 0;
    }

    private void log(String msg) {
        LogUtils.debug("COM-Statistics2", msg);
    }

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            synchronized (StatisticsReporter.class) {
                // Second check inside the lock so that two racing threads build only one instance.
                if (instance == null) {
                    instance = new StatisticsReporter();
                }
            }
        }
        return instance;
    }

    void rescheduleAfterSuccess() {
        long timeSp = getPollInterval();
        log("成功后延迟：" + timeSp + "再次轮询");
        if (uploadFuture != null) {
            uploadFuture.cancel(false);
        }
        // The successful batch waits the poll interval, then retries run every 2 seconds.
        schedulePeriodic(timeSp, 2000);
    }

    void rescheduleAfterFailure() {
        log("失败了15次后，延迟：60000再次轮询");

        if (uploadFuture != null) {
            uploadFuture.cancel(false);
        }
        // The failing task is replaced by a new one with a fresh retry counter after a 60-second
        // pause.
        schedulePeriodic(60000L, 2000);
    }

    void uploadImmediately() {
        log("应用切到后台立即上报一次");
        if (uploadFuture != null) {
            uploadFuture.cancel(false);
        }
        // Runs a sync at once (delay 0), then every 2 seconds until a success or 15 failures
        // reschedule it.
        schedulePeriodic(0, 2000);
    }

    private class CacheFlushTask implements Runnable {

        @Override
        public void run() {
            // It skips the work when there is no DB helper or the cache is empty.
            if (!isDbReady() || cacheMap == null || cacheMap.isEmpty()) {
                return;
            }
            log("将缓存写入本地DB size: " + cacheMap.size());
            synchronized (cacheMap) {
                dbHelper.insertOrReplaceInTx(cacheMap.values());
                cacheMap.clear();
            }
        }

    }


    /**
     * A StringRequest that sends the encrypted map as form parameters and never retries on its
     * own.
     */
    private class ReportRequest extends StringRequest {

        private HashMap<String, String> params;

        public ReportRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // A 10-second socket timeout with 0 retries, so only UploadTask's own polling repeats
            // a failed send.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley form-encodes whatever this returns into the POST body.
            if (this.params != null) {
                return this.params;
            }
            return super.getParams();
        }
    }


}
