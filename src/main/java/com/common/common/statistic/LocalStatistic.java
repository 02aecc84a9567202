/*
 * Collects event counts and durations in memory, stores them in a local SQLite database and
 * uploads them in batches to a statistics server. Static onEvent and onEventDuration calls merge
 * or add StatisticsBean objects in cacheMap and cacheList. A single scheduler thread repeatedly
 * runs ReportPollTask, whose syncBatch flushes the cache to the database and picks a batch: retry
 * groups first, then rows from an older app version, then up to 100 pending rows. The batch is
 * posted as encoded, signed form data through Volley, and its rows are deleted when the reply code
 * is "0". init must run before events are accepted, and onAppLaunch starts the polling.
 */
package com.common.common.statistic;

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
import com.common.common.AppType;
import com.common.common.AppFlavor;
import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.UserAppHelper;
import com.common.common.net.NetConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.UnionIdUtils;
import com.common.common.utils.NamedThreadFactory;
import com.common.common.utils.LaunchPhase;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * Process-wide singleton whose fields are shared by event callers' threads, the scheduler thread
 * running ReportPollTask and the executor running CacheFlushTask.
 */
public class LocalStatistic {

    private static volatile LocalStatistic instance;
    // 测试服地址开关，目前只用于打印测试服地址
    private static boolean useTestHost = false;
    /**
     * Set only at the end of init, so events that arrive before init finishes are logged and
     * dropped.
     */
    private static boolean initialized = false;

    private RequestQueue requestQueue;
    private Context context;
    private ExecutorService executor;
    private ScheduledExecutorService scheduler;
    private ConcurrentHashMap<String, StatisticsBean> cacheMap;
    private CopyOnWriteArrayList<StatisticsBean> cacheList;
    private StatisticsDbHelper dbHelper;
    /**
     * Set true by the first poll run and set false by isDbReady when there is no dbHelper; while
     * it is false, accumulateEvent skips trigger counting.
     */
    private boolean uploading = false;
    /**
     * Maps a upid to the pending rows loaded with it. collectUploadBatch hands out one key's whole
     * list per call.
     */
    private HashMap<String, ArrayList<StatisticsBean>> failedUploads; // 上传不成功的数据本地保存缓存，下次上传的时候从此缓存中取
    /**
     * Triggers cached since the last flush; reset by countTrigger and by flushCacheToDb.
     */
    private int triggerCount;
    private Gson gson; // 上报事件
    private Gson gsonWithExclusion; // 累计时长模式下使用，不序列化tstamp
    /**
     * Handle of the current polling schedule. The reschedule paths cancel it without interrupting
     * a run in progress, then start a new one.
     */
    private ScheduledFuture<?> scheduledFuture;
    private CacheFlushTask cacheFlushTask;

    private LocalStatistic() {

    }

    /**
     * Creates or reuses the singleton, stores the collaborators and opens the database before
     * setting initialized. Calling it again replaces dbHelper with a new helper.
     */
    public static LocalStatistic init(Context context, RequestQueue requestQueue, ExecutorService executor) {
        instance = getInstance();
        instance.context = context;
        instance.requestQueue = requestQueue;
        instance.executor = executor;
        instance.initDb(context);
        instance.log("初始化完成");
        initialized = true;
        return instance;
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static LocalStatistic getInstance() {

        if (instance == null) {
            synchronized (LocalStatistic.class) {
                if (instance == null) {
                    instance = new LocalStatistic();
                }
            }
        }
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, String label) {
        onEvent(eventId, label, 1);
    }

    public static void onEvent(String eventId, int n) {
        onEvent(eventId, null, n);
    }

    /**
     * Every onEvent overload ends here, with label defaulting to null, n to 1 and duration to 0.
     */
    public static void onEvent(String eventId, String label, int n) {
        if (!isInitialized()) {
            LogUtils.info("COM-StatisticsAgent",
                    "警告：旧事件未初始化！event_id = " + eventId + ",label = " + label + ", n = " + n);
            return;
        }
        getInstance().log("触发事件统计onEvent  event_id(事件ID)/label(事件名称)/n(事件次数)："
                + eventId + "/" + label + "/" + n);
        accumulateEvent(eventId, label, n, 0L);
    }

    public static void onEventDuration(String eventId, long ms) {
        onEventDuration(eventId, null, ms);
    }

    public static void onEventDuration(String eventId, String label, long ms) {
        onEventDuration(eventId, label, 1, ms);
    }

    /**
     * Same path as onEvent, with times and a duration in milliseconds added to the cached bean.
     */
    public static void onEventDuration(String eventId, String label, int times, long ms) {
        if (!isInitialized()) {
            LogUtils.info("COM-StatisticsAgent",
                    "警告：旧事件未初始化！event_id = " + eventId + ",label = " + label + ", times = " + times + ", ms = " + ms);
            return;
        }
        getInstance().log("触发时长统计onEventDuration  event_id(事件ID)/label(事件名称)/times(次数)/ms(时长)："
                + eventId + "/" + label + "/" + times + "/" + ms);
        accumulateEvent(eventId, label, times, ms);
    }

    /**
     * 累计时长模式下同一天的同一事件合并计数，否则每次触发单独缓存
     */
    private static void accumulateEvent(String eventId, String label, int times, long duration) {
        // In accumulated mode the key joins id, label and day; a null label joins as "null". For
        // example, event "play" with label "a" has a bean with times 1 and du 0. A second call
        // with times 2 and 500 ms hits the same key and leaves times 3 and du 500. In the other
        // mode the key is a fresh UUID, so the lookup misses and each trigger gets its own bean.
        String date = getInstance().getTodayDate();
        String key;
        if (isAccumulatedDuration()) {
            key = eventId + label + date;
        } else {
            key = getInstance().newUpid();
        }
        StatisticsBean bean = getInstance().getCachedBean(key);
        if (bean != null) {
            // Null-safe add: a bean whose count or duration was never set takes the new value as
            // is.
            bean.setTimes(bean.getTimes() != null ? times + bean.getTimes().intValue() : times);
            bean.setDu(bean.getDu() != null ? duration + bean.getDu().longValue() : duration);
        } else {
            StatisticsBean newBean = getInstance().createBean(eventId, label, date);
            newBean.setTimes(times);
            newBean.setDu(duration);
            getInstance().putCache(key, newBean);
        }
        // Counting only starts after a poll has run. ensureDb reopens the database if dbHelper is
        // missing before countTrigger may schedule a flush.
        if (getInstance().uploading) {
            getInstance().ensureDb(UserAppHelper.getApplication());
            getInstance().countTrigger();
        }
    }

    /**
     * 启动后立即开始轮询上报
     */
	public void onAppLaunch(Context context) {
		// Polls at once, then every 2 s after each run ends. startScheduler returns without
		// polling when the request bean can't be built or has no appId. No initialized check is
		// made here.
		LaunchPhase.recordEvent(LaunchPhase.postFirstEvent);
		log("开始启动上报");
		startScheduler(0, 2000);
	}

    /**
     * 应用切到后台时立即上报一次
     */
    public void onAppBackground() {
        if (!isInitialized()) {
            return;
        }
        scheduleImmediateUpload();
    }

    /**
     * cancel(false) lets a poll already running finish; its task is then dropped for a fresh one
     * that starts with no delay.
     */
    private void scheduleImmediateUpload() {
        log("应用切到后台立即上报一次");
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        startScheduler(0, 2000);
    }

    /**
     * The scheduler is created lazily with one thread, so polls never overlap. The request bean is
     * built once per schedule, and every run of that task reuses it. scheduleWithFixedDelay counts
     * the 2000 ms from the end of one run to the start of the next.
     */
    private void startScheduler(long startDelay, long delay) {
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("StatisticsThreadPool"));
        }
        RqStatisBean bean = buildRequestBean();
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.getAppId())) {
            return;
        }
        ReportPollTask reportPollTask = new ReportPollTask(bean);
        scheduledFuture = scheduler.scheduleWithFixedDelay(reportPollTask, startDelay, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Called after a successful sync: the next poll waits the online interval, then runs every 2 s
     * until the next success or 15 failures.
     */
    void scheduleNextPoll() {
        long delay = getPollInterval();
        log("成功后延迟：" + delay + "再次轮询");
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        startScheduler(delay, 2000);
    }

    /**
     * Called after 15 failed runs of one task: polling pauses 60 s, then resumes with a new task
     * and a fresh failure count.
     */
    void scheduleRetryDelayed() {
        long delay = 1000 * 60;
        log("失败了15次后，延迟：60000再次轮询");
        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }
        startScheduler(delay, 2000);
    }

    /**
     * 轮询间隔（毫秒），取自在线参数eventfreq_s（秒）
     */
    private long getPollInterval() {
        // Converts the online value in seconds to milliseconds. For example, "30" gives 30000. An
        // empty or non-integer value falls back to 60000 ms, and "0" gives no delay.
        String value = OnlineConfig.getOnlineConfigParams("eventfreq_s");
        if (TextUtils.isEmpty(value)) {
            return 1000 * 60;
        }
        log("获取在线参数的轮询时间(秒)：" + value);
        long sec;
        try {
            sec = Integer.valueOf(value);
        } catch (Exception e) {
            log("在线参数转换失败：" + value);
            return 1000 * 60;
        }
        return sec * 1000;
    }

    /**
     * The eleventh trigger since the last reset pushes the count past 10. It hands the single
     * reused CacheFlushTask to the executor and restarts the count.
     */
    private void countTrigger() {
        if (++triggerCount > 10) {
            log("点击次数超过阈值10");
            if (cacheFlushTask == null) {
                cacheFlushTask = new CacheFlushTask();
            }
            executor.execute(cacheFlushTask);
            triggerCount = 0;
        }
    }

    // This method must be called on worker thread
    private int syncBatch(RqStatisBean postRqBean) {
        // Returns -1 when offline or on failure and 1 on success or when nothing is pending. The
        // cache is always written to the database first. The in-memory map is cleared only when
        // online, so offline same-day beans keep merging in memory and are rewritten on the next
        // flush.
        boolean networkAvailable = isNetworkAvailable();
        flushCacheToDb(networkAvailable);

        int result = -1;
        if (!networkAvailable) {
            log("没有网络");
            return result;
        }

		ArrayList<StatisticsBean> dataList = collectUploadBatch();
		if (dataList == null || dataList.isEmpty()) {
			log("没有要同步的数据");
			return 1;
		}
		// The request uuid and version come from the first row. Rows from collectUploadBatch share
		// one upid and one version in the retry and older-version paths.
		postRqBean.setUuid(dataList.get(0).getUpid());
		if (TextUtils.isEmpty(dataList.get(0).getVer())) {
			String versionName = getVersionName(UserAppHelper.getApplication());
			postRqBean.setAppVer(versionName);
		} else {
			postRqBean.setAppVer(dataList.get(0).getVer());
		}
		// A null OAID is sent as an empty string, so the field is always present.
		String oaid = OnlineConfig.getOAID();
		if (oaid == null) {
			oaid = "";
		}
		postRqBean.setOaid(oaid);

		// Proxy flag is "1" for the SDK app type and "0" otherwise.
		if (AppType.SDK.equals(AppFlavor.appType)) {
			postRqBean.setProxy("1");
		} else {
			postRqBean.setProxy("0");
		}

		postRqBean.setData(dataList);

		try {
			// postToServer blocks up to 10 s. Only a reply whose code is "0" deletes the batch;
			// any other outcome leaves the rows in the database for a later batch.
			String rs = postToServer(postRqBean);
			String parsedRs = parseResult(rs);
			if ("0".equals(parsedRs)) {
				//如果返回成功，删除数据
				log("上传服务器成功");
				LaunchPhase.postEvent(LaunchPhase.postFirstEvent);
				deleteUploaded(dataList);
				result = 1;
				log("删除已同步的本地数据");
			} else {
				log("同步失败");
			}
		} catch (InterruptedException e) {
			log("同步失败，InterruptedException:" + e.getMessage());
			// Restores the interrupt flag that catching InterruptedException clears.
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			log("同步失败，ExecutionException:" + e.getMessage());
		} catch (TimeoutException e) {
			log("同步失败 TimeoutException:" + e.getMessage());
		} catch (Exception e) {
			log("同步程序异常，err:" + e);
		}

        return result;
    }

    /**
     * One task per schedule. finished makes any later run of this instance return at once after it
     * has handed off to a new schedule. failCount is kept per task, so 15 failures trigger the 60
     * s pause.
     */
    private class ReportPollTask extends TimerTask {
        int failCount = 0;
        boolean finished = false;
        private RqStatisBean bean;

        public ReportPollTask(RqStatisBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            log("子线程轮询开始");
            if (finished) {
                log("子线程已结束");
                return;
            }
            // isDbReady also clears uploading, so trigger counting stops until the database is
            // back.
            if (!isDbReady()) {
                log("没有初始化");
                return;
            }

            // From here on, accumulateEvent counts triggers and may schedule cache flushes.
            uploading = true;
            try {
                int ret = syncBatch(bean);
                if (ret == 1) {
                    log("数据上报成功");
                    finished = true;
                    LocalStatistic.getInstance().scheduleNextPoll();
                } else {
                    failCount++;
                    log("上报失败，重试次数：" + failCount);
                    if (failCount >= 15) {
                        log("上报失败，重试大于了要求次数：" + 15);
                        finished = true;
                        LocalStatistic.getInstance().scheduleRetryDelayed();
                    }
                }
            } catch (Exception e) {
                log("轮询程序异常：" + e.getMessage());
            }
            log("等待下一次轮询");
        }
    }

    /**
     * Without an injected queue, a new Volley queue is built on every call and not kept.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            return Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Chooses one batch in priority order: a remaining failedUploads group, then a fresh grouping
     * of pending rows that have a upid, then older-version rows, then up to 100 pending rows.
     */
    private ArrayList<StatisticsBean> collectUploadBatch() {
        List<StatisticsBean> statList;
        // 发现有上传不成功的缓存，优先上传
        if (failedUploads != null && !failedUploads.isEmpty() && failedUploads.size() > 0) {
            // Takes whichever key the HashMap yields first and removes it, so each group is
            // returned exactly once.
            String key = (String) failedUploads.keySet().toArray()[0];
            log("发现有上传不成功的缓存数据key：" + key);
            statList = failedUploads.get(key);
            failedUploads.remove(key);
            log("发现有上传不成功的缓存数据条数：" + statList.size());
            return (ArrayList<StatisticsBean>) statList;
        } else {
            statList = new ArrayList<>();
            // All pending rows that have a upid are grouped by upid. Only the first row's group is
            // returned now; the other groups stay in failedUploads for later calls.
            List<StatisticsBean> data = dbHelper.loadByStatusWithUpid(1);
            String upid = "";
            if (data != null && !data.isEmpty()) {
                log("查询本地DB上传不成功的数据条数：" + data.size());

                if (failedUploads == null) {
                    failedUploads = new HashMap<>();
                }
                for (StatisticsBean bean : data) {
                    if (TextUtils.isEmpty(upid)) {
                        upid = bean.getUpid();
                    }

                    if (failedUploads.containsKey(bean.getUpid())) {
                        ArrayList<StatisticsBean> list = failedUploads.get(bean.getUpid());
                        list.add(bean);
                    } else {
                        ArrayList<StatisticsBean> list = new ArrayList<>();
                        list.add(bean);
                        failedUploads.put(bean.getUpid(), list);
                    }

                }

                // 从上传不成功的数据中取一个上传
                statList = failedUploads.remove(upid);
            } else {
                //查询非当前版本的数据，最大数量100条
                List<StatisticsBean> notUploadList = dbHelper.loadByStatusExcludingVer(1, 100,
                        getVersionName(UserAppHelper.getApplication()));
                // Keeps only rows matching the first row's version, so one batch carries one
                // version. For example, rows with versions A, B, A give a batch of the two A rows.
                if (notUploadList != null && !notUploadList.isEmpty()) {
                    log("发现上一版本有没有上传的数据(最大条数100)条数:" + notUploadList.size());
                    String ver = "";
                    for (StatisticsBean bean : notUploadList) {
                        if (TextUtils.isEmpty(ver)) {
                            ver = bean.getVer();
                            log("上一版本的版本号:" + ver);
                        }
                        if (bean.getVer().equals(ver)) {
                            statList.add(bean);
                        }
                    }
                } else {
                    // With no retry groups and no older-version rows, takes the first 100 pending
                    // rows.
                    statList = dbHelper.loadByStatus(1, 100); // 获取未同步的前100个
                    log("查询本地DB未上传的数据条数(最大条数100)：" + statList.size());
                }

                if (statList.size() > 0) {
                    log("最终准备上报的数据条数(最大条数100)：" + statList.size());
                    // 生成一个随机的上报ID
                    String uploadId = newUpid();
                    // Every row in the batch gets the same fresh upid, which syncBatch sends as
                    // the request uuid.
                    for (StatisticsBean bean : statList) {
                        bean.setUpid(uploadId);
                        if (!TextUtils.isEmpty(bean.getDate())) {
                            // A date that isn't eight digits is rebuilt from tstamp, or from the
                            // current time if tstamp is null, in GMT+8. The rebuilt value is
                            // reported through ApmReporter and written back.
                            if (!bean.getDate().matches("[0-9]{8}")) {
                                try {
                                    //把时戳转换为日期
                                    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
                                    cal.setTimeInMillis(bean.getTstamp() == null ? System.currentTimeMillis() : bean.getTstamp());
                                    int i = cal.get(Calendar.YEAR) * 10000;
                                    String date = i + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH) + "";
                                    Throwable e = new Throwable("处理-事件统计的日期格式从DB取出有误：" + bean.getDate() + ",处理后" + date);
                                    ApmReporter.postCatchedException(e);
                                    log("上报日期格式异常给BUGLY");
                                    bean.setDate(date);
                                } catch (Exception e) {
                                    //ignore
                                }
                            }
                        }
                    }

                    //把处理的日期更新到DB
                    dbHelper.insertOrReplaceInTx(statList);
                }
            }
        }

        log("准备上传的数据条数：" + statList.size());
        // Returns the list as an ArrayList, copying it only when it is another List type.
        return statList instanceof ArrayList ? (ArrayList<StatisticsBean>) statList : new ArrayList<>(statList);
    }

    /**
     * In accumulated mode, tstamp is left out of the JSON. The JSON is sent encoded and signed
     * under statVer 3.2.
     */
    private HashMap<String, String> buildUploadParams(RqStatisBean bean) throws Exception {
        String json; //上报json

        if (isAccumulatedDuration()) {
            json = getGsonWithExclusion().toJson(bean, RqStatisBean.class);
        } else {
            json = getGson().toJson(bean, RqStatisBean.class);
        }
        log("入参json：" + json);

        return buildSignedParams(json, "3.2", "statVer");
    }

	private Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * Built once and cached. It skips every field named tstamp in the request bean and in each
	 * nested data bean.
	 */
	private Gson getGsonWithExclusion() {
		if (gsonWithExclusion == null) {
			ExclusionStrategy strategy = new ExclusionStrategy() {
				@Override
				public boolean shouldSkipField(FieldAttributes f) {
					return f.getName().equals("tstamp");
				}

				@Override
				public boolean shouldSkipClass(Class<?> clazz) {
					return false;
				}
			};

			gsonWithExclusion = new GsonBuilder().setExclusionStrategies(strategy).create();
		}

		return gsonWithExclusion;
	}

    /**
     * The encoded data and the sign are both computed from the same plaintext JSON. The version
     * goes under the key the caller passes.
     */
    private HashMap<String, String> buildSignedParams(String bizData, String version, String verKey) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put(verKey, version);
        params.put("ENCODE_DATA", EncryptUtils.encode(bizData));
        params.put("sign", EncryptUtils.sign(bizData));
        return params;
    }

    private void deleteUploaded(List<StatisticsBean> uploaded) {
        dbHelper.deleteInTx(uploaded);
    }

    /**
     * 根据上传返回数据判断上传是否成功，成功返回"0"，否则返回"-1"
     */
    private String parseResult(String rs) {
        // optString turns a numeric 0 into "0" and a missing code into "". Unparsable replies are
        // logged and treated as "-1".
        String result = "-1";
        try {
            if ("0".equals(new JSONObject(rs).optString("code"))) {
                result = "0";
            } else {
                result = "-1";
            }
        } catch (Exception e) {
            log("同步程序异常，返回数据解析异常:" + e);
        }
        return result;
    }

    /**
     * The date is built as year*10000 + month*100 + day. For example, year Y, month 3 and day 5
     * give Y*10000+305. Only a result that isn't eight characters is reported and then rebuilt
     * with zero-padded fields.
     */
    private String getTodayDate() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"), Locale.CHINA);
        int i = cal.get(Calendar.YEAR) * 10000;
        int mm = cal.get(Calendar.MONTH) + 1;
        int dd = cal.get(Calendar.DAY_OF_MONTH);
        String s = i + mm * 100 + dd + "";
        if (s.length() == 8) {
            return s;
        } else {
            try {
                Throwable e = new Throwable("事件统计的日期格式转换有误超过了8位：" + s);
                ApmReporter.postCatchedException(e);
                log("上报日期格式异常给BUGLY");
            } catch (Exception e1) {
                //ignore
            }
            return String.format(Locale.CHINA, "%d%02d%02d", cal.get(Calendar.YEAR), mm, dd);
        }
    }

    /**
     * A UUID is 36 characters; removing its four hyphens leaves 32 hex characters.
     */
    private String newUpid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * tstamp is stored in seconds. Status 1 is the value the loadByStatus queries use to find rows
     * not yet uploaded.
     */
    private StatisticsBean createBean(String eventId, String label, String date) {
        StatisticsBean bean = new StatisticsBean();
        bean.setUuid(newUpid());
        bean.setEvent(eventId);
        bean.setLabel(label);
        bean.setTstamp(System.currentTimeMillis() / 1000L);
        bean.setDate(date);
        bean.setStatus(1);
        bean.setVer(getVersionName(UserAppHelper.getApplication()));
        return bean;
    }

    /**
     * If a call throws, the error is logged and the partly filled bean is still returned. It is
     * null only if getChannel or the constructor throws.
     */
    private RqStatisBean buildRequestBean() {
        RqStatisBean postRqBean = null;
        try {
            String osinfo = ChannelUtil.getInstance().getChannel();
            postRqBean = new RqStatisBean();
            postRqBean.setAdId(OnlineConfig.getAdzConfigAppId());
            postRqBean.setOriChnl(ChannelUtil.getInstance().getBaseChannel());
            // The SDK app type takes its app id from UnionIdUtils.getId; other types use
            // getUmengAppKey.
            if (AppType.SDK.equals(AppFlavor.appType)) {
                postRqBean.setAppId(UnionIdUtils.getId(UserAppHelper.getApplication()));
            } else {
                postRqBean.setAppId(UnionIdUtils.getInstance().getUmengAppKey());
            }
            postRqBean.setPkg(UserAppHelper.getApplication().getPackageName());
            postRqBean.setChnl(osinfo);
            postRqBean.setDevType("1");
            postRqBean.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
            postRqBean.setDeviceId(DevicesUtils.getDeviceId(false));
            postRqBean.setAdrid(DevicesUtils.getSerialNumber());
            postRqBean.setImei(DevicesUtils.getImei());
            postRqBean.setImsi(DevicesUtils.getSimOperatorCode());
            postRqBean.setDevsn(DevicesUtils.getUniqueKey());
            postRqBean.setMac(DevicesUtils.getMacAddress(null));
            postRqBean.setAfid(UnionIdUtils.getAppsflyId(UserAppHelper.getApplication()));
            postRqBean.setFstTime(OnlineConfig.getFirstPlayTime(context));
            postRqBean.setInstallVer(OnlineConfig.getInstallVersion(context));
        } catch (Exception e) {
            log("构建requestBean出错，" + e.getMessage());
        }
        return postRqBean;
    }

    private void log(String msg) {
        LogUtils.debug("COM-StatisticsAgent", msg);
    }

    /**
     * The RequestFuture is both listener and error listener. get throws TimeoutException after 10
     * s and ExecutionException for a Volley error. It blocks the caller, so it must run on the
     * scheduler thread, not the thread Volley delivers on.
     */
    private String postToServer(RqStatisBean bean) throws Exception {
        log("开始上传到服务器");
        RequestFuture<String> future = RequestFuture.newFuture();
		Request jsonRequest = new EncryptedStatisticsRequest(this, Request.Method.POST,
				buildUrl("/EventStatServ/report.do"),
				buildUploadParams(bean), future, future);
		jsonRequest.setTag("StatisticsThread");
		getRequestQueue().add(jsonRequest);
		String response = future.get(10000, TimeUnit.MILLISECONDS);
		log("服务器返回：" + response);
		return response;
	}

	/**
	 * Both branches return the same URL; useTestHost only adds a log line.
	 */
	private String buildUrl(String apiName) {
		if (useTestHost) {
			log("地址：http://192.168.10.9:8080");
			return NetConfig.getInstance().getUrl("oldevent") + apiName;
		} else {
			return NetConfig.getInstance().getUrl("oldevent") + apiName;
		}
	}

    /**
     * Reopens the database only when dbHelper is null.
     */
    private void ensureDb(Context context) {
        if (!isDbReady()) {
            initDb(context);
        }
    }

    private void initDb(Context context) {
        // dbHelper is assigned before the open, so it stays set even when getWritableDatabase or
        // setup throws; those exceptions are swallowed.
        StatisticsDbHelper helper = dbHelper = new StatisticsDbHelper(context, null);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            dbHelper.setup(db, new StatisticsDao());
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Besides answering, clears uploading when there is no helper, which stops trigger counting.
     */
    private boolean isDbReady() {
        if (dbHelper == null) {
            uploading = false;
            return false;
        } else {
            return true;
        }
    }

    private static boolean isNetworkAvailable() {
        return NetworkUtils.checkNetworkConnected(UserAppHelper.getApplication());
    }

    public static boolean isAccumulatedDuration() {
        // The packaged constant defaults to 1, so the mode is on unless it is set to 0. Only then
        // is the online parameter checked: for example, constant 0 and online "1" turn the mode
        // on.
        int durationFlag = ConstantReader.getIntConstant("isAccumulatedDuration", 1);
        if (durationFlag != 0) {
            return true;
        }

        String onlineParam = OnlineConfig.getOnlineConfigParams("isAccumulatedDuration");
        return AdTagEncoder.getIntValue(onlineParam, 0) != 0;
    }

    public String getVersionName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    /**
     * The map holds one bean per key for accumulated mode; the list records each new bean in the
     * order it was added.
     */
    private void putCache(String key, StatisticsBean bean) {
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap<>();
        }
        if (cacheList == null) {
            cacheList = new CopyOnWriteArrayList<>();
        }
        cacheMap.put(key, bean);
        cacheList.add(bean);
    }

    /**
     * Lazily creates the map and reports a miss on that first call.
     */
    private StatisticsBean getCachedBean(String key) {
        if (cacheMap == null) {
            cacheMap = new ConcurrentHashMap<>();
            return null;
        } else {
            return cacheMap.get(key);
        }
    }

    /**
     * Works on copies so beans added during the write are not lost. The list is always cleared,
     * but the map only when clearCache is true. Accumulated mode writes one bean per key from the
     * map; the other mode writes every queued bean from the list.
     */
    private void flushCacheToDb(boolean clearCache) {
        if (cacheMap == null || cacheMap.isEmpty()) {
            return;
        }
        log("将缓存写入到本地DB cache size:" + cacheMap.size());
        Map<String, StatisticsBean> tmpMap = new HashMap<>();
        tmpMap.putAll(cacheMap);
        List<StatisticsBean> tmpList = new ArrayList<>(cacheList);
        if (clearCache) {
            cacheMap.clear();
            log("网络可连接，清理缓存");
        }
        cacheList.clear();
        if (isAccumulatedDuration()) {
            dbHelper.insertOrReplaceInTx(tmpMap.values());
        } else {
            dbHelper.insertOrReplaceInTx(tmpList);
        }
        // Restarts the trigger threshold after each flush, so countTrigger counts only triggers
        // cached since the last write.
        triggerCount = 0;
    }

    /**
     * Sends params as the form body through getParams. The retry policy allows one 10 s attempt
     * with no Volley retries, which matches the 10 s wait in postToServer.
     */
    class StatisticsRequest extends StringRequest {
        private HashMap<String, String> params;

        public StatisticsRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            if (this.params != null) {
                return this.params;
            }
            return super.getParams();
        }
    }

    private class CacheFlushTask implements Runnable {

        @Override
        public void run() {
            // Writes the cache to the database without clearing it, so the next syncBatch flush
            // writes the same beans again through insertOrReplaceInTx.
            if (isDbReady()) {
                log("将缓存写入本地DB size: " + cacheMap.size());
                if (isAccumulatedDuration()) {
                    if (cacheMap != null && !cacheMap.isEmpty()) {
                        dbHelper.insertOrReplaceInTx(cacheMap.values());
                    }
                } else {
                    if (cacheList != null && !cacheList.isEmpty()) {
                        // Copies the list first so the write sees a fixed set while triggers keep
                        // adding beans.
                        List<StatisticsBean> tmpList = new ArrayList<>(cacheList);
                        dbHelper.insertOrReplaceInTx(tmpList);
                    }
                }
            }
        }
    }

}
