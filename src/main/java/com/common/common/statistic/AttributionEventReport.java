/*
 * Matches app events against a remotely delivered attribution config and reports a key event once
 * all of its trigger conditions and user-property checks pass. loadConfig fetches the config with
 * Volley on a background executor and falls back to a cached copy. parseConfig deserializes it
 * with Gson, picks a SharedPreferences file named after the config's dt value, and expandConfig
 * flattens the rules into eventBeans, an index from trigger event name to the rules still waiting
 * on it. onEvent adds launch days and app version to the properties, then processEvent counts
 * matches under a lock on the singleton, persists progress in prefs and calls
 * tryReportUserProperty when a rule's conditions are complete. Events that arrive before
 * configReady becomes true are dropped.
 */
package com.common.common.statistic;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.OnlineConfig;
import com.common.common.net.NetConfig;
import com.common.common.utils.EncryptUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionEventReport {

    /**
     * Eager singleton; every public call goes through this one object, and its monitor is the lock
     * that serializes event matching.
     */
    private static final AttributionEventReport INSTANCE = new AttributionEventReport();

    private static final String TAG = "COM-AttributionEventReport";
    /**
     * Key inside the response's paramValueMap whose string value is the attribution config JSON.
     */
    private static final String KEY_ATTRIBUTION_CONFIG = "dbt_attribution_config";
    /**
     * PrefsStore key for the last config string received with a success code, read back whenever
     * the request fails or returns another code.
     */
    private static final String ATTRIBUTION_CONFIG_CACHE_KEY = "dbt_Attribution_cache";

    /**
     * Prefix for the per-condition met flag; the suffix is the condition's eventStorageKey built
     * in expandConfig.
     */
    private static final String KEY_EVENT_MEET = "DBT_ATTRIBUTION_EVENT_MEET_";
    /**
     * Prefix for the per-condition occurrence counter, suffixed with the same eventStorageKey as
     * the met flag.
     */
    private static final String ATTRIBUTION_EVENT = "DBT_ATTRIBUTION_EVENT";
    /**
     * Prefix of the SharedPreferences file name; the config's dt is appended, so each dt value
     * gets its own independent progress file.
     */
    private static final String ATTRIBUTION_CONFIG_SP_CONFIG_DT = "DBT_ATTRIBUTION_PREFS";
    /**
     * PrefsStore key holding the dt whose progress file is currently in use; an empty value means
     * no file has been chosen yet.
     */
    private static final String ATTRIBUTION_CONFIG_DT = "dbt_attribution_config_dt";

    /**
     * Number of key events reported so far; compared with the number of rules in config to detect
     * that everything has been reported.
     */
    private static final String EVENT_COUNT = "DBT_ATTRIBUTION_EVENTATTRIBUTION_COUNT";
    /**
     * Prefix for the per key event state int: 0 pending (default), 1 all trigger conditions met, 2
     * reported.
     */
    private static final String EVENT_ATTRIBUTION_MEET = "DBT_ATTRIBUTION_EVENT_ATTRIBUTION_MEET";
    /**
     * Flag that, once set, makes expandConfig skip building eventBeans so no further matching
     * happens for this dt.
     */
    private static final String ALL_EVENT_ATTRIBUTION_MEET = "DBT_ATTRIBUTION_EVENT_ALL_ATTRIBUTION_MEET";
    /**
     * Prefix for a flag written by markConditionMet when every trigger condition of a key event
     * has completed.
     */
    private static final String ATTRIBUTION_CONDITION_MEET = "DBT_ATTRIBUTION_EVENT_CONDITION_MEET_";

    /**
     * Parsed config; tryReportUserProperty reads its rule count, so it must be set before any
     * report is attempted.
     */
    private AttributionConfigBean config;
    /**
     * Index from trigger event name to rules with pending conditions on it; null until
     * expandConfig runs, and processEvent prunes entries as they complete.
     */
    private HashMap<String, List<AttributionConfigBean.DataBean>> eventBeans;

    /**
     * Progress store for the current dt; null until parseConfig picks a file, and every helper
     * treats null as no progress (reads give 0 or false, writes are skipped).
     */
    private SharedPreferences prefs;
    /**
     * Tri-state: null means not loaded yet, true means parsed and expanded, false means parsing or
     * validation failed. loadConfig returns early on any non-null value, and the field stays null
     * while a request is pending.
     */
    private Boolean configReady;

    private AttributionEventReport() {
    }

    public static AttributionEventReport getInstance() {
        return INSTANCE;
    }

    /**
     * Public entry point; handleEvent drops the event unless the config is ready.
     */
    public void onEvent(String event, HashMap<String, Object> properties) {
        handleEvent(event, properties);
    }

    /**
     * The two map checks run without the lock so events with no pending rules exit before logging
     * or locking.
     */
    private void matchEvent(String event, HashMap<String, Object> properties) {
        if (eventBeans == null) return;
        if (!eventBeans.containsKey(event)) return;

        // Pretty-printing is debug output only; if the properties string cannot be parsed as JSON
        // the exception is caught and matching still proceeds.
        if (LogUtils.isEnabled()) {
            try {
                JSONObject jsonObject = new JSONObject(properties.toString());
                String jsObject = jsonObject.toString(4);
                LogUtils.debug(TAG, "当前即将匹配的事件为: " + event + " 属性为\n"
                        + jsObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // processEvent mutates eventBeans, the rules' per-event lists and prefs counters, so
            // concurrent callers are serialized on the singleton; any exception is swallowed so a
            // malformed rule never reaches the caller.
            synchronized (INSTANCE) {
                processEvent(event, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "安全事件匹配失败");
        }
    }

    /**
     * Stores the key event's state, ATTRIBUTION_MET_BY_EVENTS (1) or
     * ATTRIBUTION_MET_BY_USER_PROPERTY (2), which expandConfig reads on the next parse.
     */
    private void setAttributionMet(String eventName, int index) {
        if (prefs == null) return;
        prefs.edit().putInt(EVENT_ATTRIBUTION_MEET + eventName, index).apply();
    }

    /**
     * Wipes every key in the currently open prefs file, i.e. the file of the previously stored dt;
     * nothing is cleared when no date was stored or no file is open.
     */
    private void clearLocalData(String date) {
        LogUtils.debug(TAG, "清除本地日期版本数据 ...");
        if (TextUtils.isEmpty(date)) return;
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
        LogUtils.debug(TAG, "清除本地日期版本数据成功.");
    }

    /**
     * For each rule waiting on this event, evaluates its pending conditions for this name, counts
     * matches, and removes conditions that reach their count; rules left with nothing pending for
     * this name are dropped from the index afterwards.
     */
    private void processEvent(String eventName, Map<String, Object> properties) {
        List<AttributionConfigBean.DataBean> beans = eventBeans.get(eventName);
        // matchEvent has already checked containsKey, so this path only handles a key mapped to a
        // null list.
        if (beans == null) {
            LogUtils.debug(TAG, "当前事件归因值不存在或者已经满足所有需要归因的关键事件条件");
            eventBeans.remove(eventName);
            return;
        }
        // Finished rules are collected and removed after the loop, because removing from beans
        // while iterating it would throw ConcurrentModificationException.
        List<AttributionConfigBean.DataBean> deleteArrays = null;
        for (AttributionConfigBean.DataBean bean : beans) {
            // A rule indexed under this name may have no remaining condition list for it.
            if (bean.getDataMap().get(eventName) == null) continue;
            String keyEvent = bean.getKey_event();
            List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> list = bean.getDataMap().get(eventName);
            if (list == null) continue;
            // Iterating a copy lets finished conditions be removed from list afterwards without
            // disturbing the loop.
            List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> tempList = new ArrayList<>(list);
            List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> finishList = null;
            for (AttributionConfigBean.DataBean.ConditionsBean.EventsBean value : tempList) {
                AttributionConfigBean.DataBean.ConditionsBean.EventsBean.EventConditionBean bean1 = value.getEvent_condition();
                String conditionType = bean1.getType();
                String key = value.getEventStorageKey();
                // A condition already flagged met in prefs (for example from an earlier launch) is
                // ignored here.
                boolean met = isEventMet(key);
                if (!met) {
                    boolean parseFail;
                    Integer count;
                    try {
                        // The condition value is the required number of matching occurrences, e.g.
                        // "3"; a non-numeric value sets parseFail and routes the condition to the
                        // else branch.
                        count = Integer.parseInt(bean1.getValue());
                        parseFail = false;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        count = null;
                        parseFail = true;
                    }
                    boolean metNotDefault = parseFail;
                    // Only a "count" condition with a numeric value is evaluated; anything else is
                    // marked met in the else branch without being added to finishList or raising
                    // the rule's completed-condition count.
                    if (!TextUtils.isEmpty(conditionType) && "count".equals(conditionType) && !metNotDefault) {
                        List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> argsArray = value.getArgs();
                        // A count condition with no args list stays pending forever.
                        if (argsArray == null) continue;
                        // With fewer properties than args, some arg must read a missing key; the
                        // size includes the _day and _app_ver entries added by handleEvent.
                        if (properties.size() < argsArray.size()) continue;
                        if (checkArgs(argsArray, properties)) {
                            if (isEventMet(key)) {
                                LogUtils.debug(TAG, "已经满足条件，直接下一个");
                            } else {
                                // Each matching occurrence raises the stored counter; with value
                                // "3", the third matching event returns 3, which reaches count and
                                // completes the condition.
                                int incrementEventCount = incrementEventCount(key, count);
                                if (incrementEventCount >= count) {
                                    markEventMet(key);
                                    if (finishList == null) {
                                        finishList = new ArrayList<>();
                                    }
                                    // Collected so the completed condition is removed from the
                                    // rule's list for this event after the loop.
                                    finishList.add(value);
                                    // requireCount is every condition in the rule; e.g. with two
                                    // count conditions, the first completion gives keyCount 1 (<2)
                                    // and the second gives 2, which marks the rule met.
                                    int requireCount = bean.getConditions().getEvents().size();
                                    int keyCount = incrementKeyEventCount(keyEvent, bean.getConditions().getEvents().size());
                                    if (keyCount >= requireCount) {
                                        markConditionMet(keyEvent);
                                        // State 1 is saved before the user-property check, so if
                                        // that check fails expandConfig retries it on the next
                                        // config parse.
                                        setAttributionMet(keyEvent, ATTRIBUTION_MET_BY_EVENTS);
                                        tryReportUserProperty(keyEvent, bean.getUser_property());
                                    }
                                }
                            }
                        } else {
                            LogUtils.debug(TAG, "属性匹配失败，Key Event = " + keyEvent);
                        }
                    } else {
                        LogUtils.debug(TAG, "当前触发事件配置的数据结构不满足要求，conditionType = "
                                + conditionType + "；count = " +
                                bean1.getValue());
                        // Marking the malformed condition met keeps it from being re-evaluated on
                        // every later event.
                        markEventMet(key);
                    }
                }
            }
            // Removing from the rule's own list also shrinks dataMap, which later events read.
            if (finishList != null) {
                list.removeAll(finishList);
            }
            // The rule no longer waits on this event name, so it is queued for removal from the
            // index entry.
            if (list.size() == 0) {
                if (deleteArrays == null) {
                    deleteArrays = new ArrayList<>();
                }
                deleteArrays.add(bean);
            }
        }
        if (deleteArrays != null) {
            if (eventBeans.containsKey(eventName)) {
                // beans is the same list stored in eventBeans, so removal updates the index; an
                // empty entry is then dropped so matchEvent exits early next time.
                beans.removeAll(deleteArrays);
                if (beans.size() == 0) {
                    LogUtils.debug(TAG, "当前事件 event = " + eventName
                            + " 相关的关键事件的触发条件已经全部满足.");
                    eventBeans.remove(eventName);
                }
            }
        }
    }

    /**
     * Reports the key event only when its user properties pass; on failure the state stays 1 and
     * is retried only from expandConfig. Passing sets state 2, raises the global report count and,
     * once that count reaches the rule total, sets the all-met flag.
     */
    private void tryReportUserProperty(String keyEvent,
                                       List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> userProperties) {
        if (checkUserProperties(userProperties)) {
            setAttributionMet(keyEvent, ATTRIBUTION_MET_BY_USER_PROPERTY);
            // With three rules in config, the third successful report returns 3, which equals the
            // rule count and triggers markAllAttributionMet.
            int attributionCount = incrementAttributionCount(config.getData().size());
            reportKeyEvent(keyEvent, null);
            // 满足所有上报条件
            if (attributionCount >= config.getData().size()) {
                markAllAttributionMet();
            }
        }
    }

    /**
     * Sends the key event name to three reporters; the last one receives event "attribution_event"
     * with payload {"name": keyEvent}.
     */
    private void reportKeyEvent(String keyEvent, HashMap<String, Object> properties) {
        LogUtils.debug(TAG, "即将上报关键事件：" + keyEvent);
        AppLevelReporter.onEvent(keyEvent);
        FirebaseBridge.logEvent(keyEvent);

        JSONObject eventJson = new JSONObject();
        try {
            eventJson.put("name", keyEvent);
            NDStatisticHelper.reportEvent("attribution_event", eventJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void markEventMet(String event) {
        if (prefs == null) return;
        LogUtils.debug(TAG, "当前归因条件触发事件已经满足，" +
                " key == " + event);
        // Key is the prefix plus the condition's eventStorageKey, so identical event names in
        // different rules or positions keep separate flags.
        prefs.edit().putBoolean(KEY_EVENT_MEET + event, true).apply();
    }

    private void markConditionMet(String keyEvent) {
        if (prefs == null) return;
        LogUtils.debug(TAG, "当前归因条件已经满足，" +
                " key_event == " + keyEvent);
        // Set once all of a key event's trigger conditions have completed.
        prefs.edit().putBoolean(ATTRIBUTION_CONDITION_MEET + keyEvent, true).apply();
    }

    /**
     * Builds and enqueues the request on a background executor; the response and error listeners
     * both end in parseConfig, using the fresh config or the cached one.
     */
    public void loadConfig() {
        if (configReady != null) return;

        ThreadUtils.getInstance(UserAppHelper.getAppName())
                .getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request parameters are a JSON object with the app key, passed through
                    // EncryptUtils both as encoded data and as a signature, and appended as query
                    // parameters.
                    JSONObject paramObject = new JSONObject();
                    paramObject.put("_dbt_id", UserAppHelper.getUmengAppKey());
                    String requestJson = paramObject.toString();
                    String encodeData = EncryptUtils.encode(requestJson);
                    String sign = EncryptUtils.sign(requestJson);
                    String requestUrl = NetConfig.getInstance().getUrl("bvcfg")
                            + "/DistributeConfigServ/buyConf/selectBuyConf";
                    requestUrl = requestUrl + "?ENCODE_DATA=" + encodeData + "&sign=" + sign;
                    Request<String> getConfigRequest = new StringRequest(Request.Method.GET, requestUrl,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // An empty response returns without the cache fallback,
                                    // leaving configReady null.
                                    if (TextUtils.isEmpty(response)) return;
                                    String aesDecrypt = EncryptUtils.decrypt(response, "YOUR_AES_KEY_16B", "0000000000000000");
                                    String bvcfg = "";
                                    boolean netWorkOk = false;
                                    try {
                                        JSONObject jsonObject = new JSONObject(aesDecrypt);
                                        final String code = (String) jsonObject.get("code");
                                        // Only code "0000" counts as success; then the config
                                        // string is read from paramValueMap. Any parse failure
                                        // before that leaves netWorkOk false and falls back to the
                                        // cache.
                                        if ("0000".equals(code)) {
                                            netWorkOk = true;
                                            JSONObject bvcfgOb = (JSONObject) jsonObject.get("paramValueMap");
                                            String thirdReportConfig = bvcfgOb.getString(KEY_ATTRIBUTION_CONFIG);
                                            bvcfg = thirdReportConfig;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Success refreshes the cache with the fresh string; any other
                                    // outcome reuses the last cached string.
                                    if (!netWorkOk) {
                                        bvcfg = PrefsStore.getInstance().getString2(ATTRIBUTION_CONFIG_CACHE_KEY, "");
                                    } else {
                                        PrefsStore.getInstance().putString2(ATTRIBUTION_CONFIG_CACHE_KEY, bvcfg);
                                    }

                                    // With no config at all, configReady stays null, so no events
                                    // are matched.
                                    if (TextUtils.isEmpty(bvcfg)) {
                                        LogUtils.debug(TAG, "当前未获取到有效配置");
                                    } else {
                                        LogUtils.debug(TAG, "获取到有效配置，配置为 = " + bvcfg);
                                        try {
                                            LogUtils.debug(TAG, "即将开始解析数据...");
                                            parseConfig(bvcfg);
                                        } catch (Exception e) {
                                            LogUtils.debug(TAG, "Parse data structure fail.");
                                            // parseConfig handles JsonSyntaxException itself;
                                            // other exceptions from it land here and mark the
                                            // config failed.
                                            configReady = false;
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Transport errors take the same path as a non-success code, using
                            // only the cached string.
                            String bvcfg = PrefsStore.getInstance().getString2(ATTRIBUTION_CONFIG_CACHE_KEY, "");
                            if (TextUtils.isEmpty(bvcfg)) {
                                LogUtils.debug(TAG, "当前未获取到有效配置");
                            } else {
                                LogUtils.debug(TAG, "获取到有效配置，配置为 = " + bvcfg);
                                try {
                                    LogUtils.debug(TAG, "即将开始解析数据...");
                                    parseConfig(bvcfg);
                                } catch (Exception e) {
                                    LogUtils.debug(TAG, "Parse data structure fail.");
                                    configReady = false;
                                }
                            }
                        }
                    }) {
                        @Override
                        protected boolean useFrameworkEncryption() {
                            return true;
                        }
                    };
                    getConfigRequest.setTag("AttributionEvent");
                    // 2000 ms timeout, zero retries and zero backoff multiplier give a single
                    // attempt; a timeout goes straight to the error listener and the cache.
                    getConfigRequest.setRetryPolicy(new DefaultRetryPolicy(2000,
                            0, 0f));
                    VolleySingleton.getInstance(UserApp.curApp()).addToRequestQueue(getConfigRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Order matters: open the old dt's prefs file first so clearLocalData can wipe it, validate
     * null and version, record the new dt, then open the new file and expand.
     */
    private void parseConfig(String bvconfig) {
        try {
            if (!TextUtils.isEmpty(bvconfig)) {
                // On a Gson syntax error the method returns here, leaving configReady and prefs
                // unchanged.
                config = new Gson().fromJson(bvconfig, AttributionConfigBean.class);
            }
        } catch (JsonSyntaxException e) {
            LogUtils.debug(TAG, "解析归因配置数据失败.");
            return;
        }
        LogUtils.debug(TAG, "解析数据成功");
        if (LogUtils.isEnabled() && !TextUtils.isEmpty(bvconfig)) {
            try {
                JSONObject jsonObject = new JSONObject(bvconfig);
                String jsObject = jsonObject.toString(4);
                LogUtils.debug(TAG, "当前数据为=\n" + jsObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The stored dt opens the previous progress file, which is the file clearLocalData wipes
        // on failure or on a dt change.
        String configDate = PrefsStore.getInstance().getStringLegacy(UserApp.curApp(), ATTRIBUTION_CONFIG_DT, "");
        if (!TextUtils.isEmpty(configDate)) {
            prefs = UserApp.curApp()
                    .getSharedPreferences(ATTRIBUTION_CONFIG_SP_CONFIG_DT + configDate, Context.MODE_PRIVATE);
        }

        // Gson returns null for an input such as the JSON literal null; progress and the stored
        // date are then cleared and the config is marked failed.
        if (config == null) {
            clearLocalData(configDate);
            clearConfigDate();
            configReady = false;
            return;
        }

        // Only structure version 1 is accepted; any other version clears progress but keeps the
        // stored date.
        int version = config.getVer();
        // 目前版本为1
        if (version != 1) {
            clearLocalData(configDate);
            LogUtils.debug(TAG, "数据结构版本不匹配...");
            configReady = false;
            return;
        }

        // First run stores the dt; a different dt wipes the old file's progress and stores the new
        // dt, so progress restarts for the new config.
        if (TextUtils.isEmpty(configDate)) {
            saveConfigDate(config.getDt());
            LogUtils.debug(TAG, "本地日期版本不存在，更新本地存储的日期版本 " +
                    " Date Version = " + config.getDt());
        } else {
            if (!configDate.equals(config.getDt())) {
                clearLocalData(configDate);
                saveConfigDate(config.getDt());
                LogUtils.debug(TAG, "本地日期版本和配置版本不一致，更新为线上的日期版本 = " + config.getDt());
            }
        }

        // Progress is always read from and written to the file for the config's dt, e.g. prefix
        // plus "X" for dt "X".
        prefs = UserApp.curApp()
                .getSharedPreferences(ATTRIBUTION_CONFIG_SP_CONFIG_DT + config.getDt(), Context.MODE_PRIVATE);
        // The index is built before configReady turns true, so handleEvent never matches against a
        // half-built index.
        expandConfig();
        configReady = true;

    }

    /**
     * A null date is ignored; clearConfigDate writes an empty string so the next parse is treated
     * as a first run.
     */
    private void saveConfigDate(String date) {
        if (date != null) {
            PrefsStore.getInstance().putStringLegacy(UserApp.curApp(), ATTRIBUTION_CONFIG_DT, date);
        }
    }

    private void clearConfigDate() {
        saveConfigDate("");
    }

    /**
     * Reads the per-condition met flag; false when no progress file is open.
     */
    private boolean isEventMet(String event) {
        if (prefs == null) return false;
        return prefs.getBoolean(KEY_EVENT_MEET + event, false);
    }

    /**
     * 判断关键事件的归因状态
     * 0：触发事件未全部满足；1：触发事件已满足，需要判断用户属性；2：已上报，直接跳过。
     *
     * @param keyEvent 关键事件名称
     * @return 归因状态
     */
    private int getAttributionMetValue(String keyEvent) {
        // With no progress file every rule reads as state 0 and is treated as pending.
        if (prefs == null) return 0;
        return prefs.getInt(EVENT_ATTRIBUTION_MEET + keyEvent, 0);
    }

    /**
     * 增加一次事件的触发计数
     *
     * @param event 事件名称
     * @param count 最大次数
     * @return 当前次数
     */
    private int incrementEventCount(String event, int count) {
        // Read-increment-write on the per-condition counter; count appears only in the log, and
        // the caller compares the returned value. Returns 0 without storing when prefs is null.
        int currentCount = 0;
        if (prefs != null) {
            currentCount = getEventCount(event);
            String key = ATTRIBUTION_EVENT + event;
            currentCount = currentCount + 1;
            prefs.edit().putInt(key, currentCount).apply();
            LogUtils.debug(TAG, "当前归因事件有触发事件计数，" +
                    event + "= (" + currentCount + "/" + count + ")");
        }
        return currentCount;
    }

    /**
     * Stored occurrence count for one condition; 0 when never matched or no file is open.
     */
    private int getEventCount(String event) {
        if (prefs == null) return 0;
        return prefs.getInt(ATTRIBUTION_EVENT + event, 0);
    }

    /**
     * Prefix for the per key event count of completed conditions, separate from the global
     * EVENT_COUNT.
     */
    private static final String EVENT_COUNT_KEY = "DBT_ATTRIBUTION_EVENT_COUNT_";

    /**
     * 增加一次关键事件已满足的触发条件计数
     *
     * @param keyEvent 关键事件名称
     * @param count    最大次数
     * @return 当前次数
     */
    private int incrementKeyEventCount(String keyEvent, int count) {
        // Each completed condition adds one; the caller marks the key event met when this reaches
        // the rule's condition total.
        int currentCount = 0;
        if (prefs != null) {
            String key = EVENT_COUNT_KEY + keyEvent;
            currentCount = prefs.getInt(key, 0);
            currentCount = currentCount + 1;
            prefs.edit().putInt(key, currentCount).apply();
            LogUtils.debug(TAG, "当前归因事件满足，增加计数 ，" +
                    keyEvent + "= (" + currentCount + "/" + count + ")");
        }
        return currentCount;
    }

    /**
     * Checked only by expandConfig; once true, no index is built for this dt.
     */
    private boolean isAllAttributionMet() {
        if (prefs == null) return false;
        return prefs.getBoolean(ALL_EVENT_ATTRIBUTION_MEET, false);
    }

    private void markAllAttributionMet() {
        if (prefs == null) return;
        // Stored in the current dt's file, so a new dt starts matching again.
        prefs.edit().putBoolean(ALL_EVENT_ATTRIBUTION_MEET, true).apply();
        LogUtils.debug(TAG, "当前所有归因事件均已经满足，后续不再上报");
    }

    /**
     * Global count of key events reported for this dt.
     */
    private int getAttributionCount() {
        if (prefs == null) return 0;
        return prefs.getInt(EVENT_COUNT, 0);
    }

    /**
     * maxCount is used only in the log; the caller compares the returned value with the rule
     * total.
     */
    private int incrementAttributionCount(int maxCount) {
        int currentCount = 0;
        if (prefs != null) {
            currentCount = getAttributionCount();
            currentCount = currentCount + 1;
            prefs.edit().putInt(EVENT_COUNT, currentCount).apply();
            LogUtils.debug(TAG, "当前归因事件满足计数 ，= (" + currentCount + "/" + maxCount + ")");
        }
        return currentCount;
    }

    /**
     * Values stored under EVENT_ATTRIBUTION_MEET; the default 0 means pending, and expandConfig
     * branches on 1 and 2.
     */
    private static final int ATTRIBUTION_MET_BY_EVENTS = 1;
    private static final int ATTRIBUTION_MET_BY_USER_PROPERTY = 2;

    /**
     * The caller's map is copied rather than modified; properties must not be null, since putAll
     * would throw before matching. _day and _app_ver let config args test launch days and app
     * version.
     */
    private void handleEvent(String event, HashMap<String, Object> properties) {
        if (isConfigReady()) {
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.putAll(properties);
            dataMap.put("_day", OnlineConfig.getLauncherDays(UserApp.curApp()));
            dataMap.put("_app_ver", UserAppHelper.getVersionName(UserApp.curApp()));
            matchEvent(event, dataMap);
        }
    }

    /**
     * A null flag (config not loaded yet) counts as not ready.
     */
    private boolean isConfigReady() {
        if (configReady == null) return false;
        return configReady;
    }

    // 展平数据
    private void expandConfig() {
        // Rebuilds eventBeans from config, skipping reported rules (state 2), retrying the
        // user-property check for rules at state 1, and indexing each still-unmet condition of
        // pending rules under its event name.
        LogUtils.debug(TAG, "即将展平数据...");
        if (isAllAttributionMet()) {
            LogUtils.debug(TAG, "当前所有归因条件已经满足，直接返回");
            return;
        }
        // A fresh map on every parse, so conditions from an earlier config never linger.
        eventBeans = new HashMap<>();
        try {
            for (AttributionConfigBean.DataBean dataBean : config.getData()) {
                int metValue = getAttributionMetValue(dataBean.getKey_event());
                if (metValue == 2) {
                    LogUtils.debug(TAG, "当前归因条件已经满足，直接返回" +
                            " key event == " + dataBean.getKey_event());
                    continue;
                }
                if (metValue == 1) {
                    LogUtils.debug(TAG, "当前归因条件已经满足，需要判断用户属性并尝试上报。" +
                            " key event == " + dataBean.getKey_event());
                    // tryReportUserProperty reads config, which parseConfig has already assigned.
                    tryReportUserProperty(dataBean.getKey_event(), dataBean.getUser_property());
                    continue;
                }
                List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> events = dataBean.getConditions().getEvents();
                for (int i = 0; i < events.size(); i++) {
                    AttributionConfigBean.DataBean.ConditionsBean.EventsBean eventBean = events.get(i);
                    String eventName = eventBean.getEvent_name();
                    // Storage key is key_event + event_name + index; e.g. "buy" with condition
                    // "open" at index 1 gives "buyopen1". The index keeps repeated event names
                    // within one rule distinct.
                    String key = dataBean.getKey_event() + eventName + i;
                    // The same key is read by processEvent for the met flag and counter, so it
                    // must be set here before any matching.
                    eventBean.setEventStorageKey(key);
                    boolean isMet = isEventMet(key);
                    if (isMet) {
                        LogUtils.debug(TAG, "当前归因条件已经满足，直接返回" +
                                " key == " + key);
                        continue;
                    }
                    if (!eventBeans.containsKey(eventName)) {
                        eventBeans.put(eventName, new ArrayList<>());

                    }
                    List<AttributionConfigBean.DataBean> emptyBeans = eventBeans.get(eventName);
                    if (emptyBeans == null) {
                        emptyBeans = new ArrayList<>();
                        eventBeans.put(eventName, emptyBeans);
                    }
                    // A rule appears once per event name even when several of its conditions use
                    // that name.
                    if (!emptyBeans.contains(dataBean)) {
                        emptyBeans.add(dataBean);
                    }

                    // dataMap holds, per event name, the rule's still-pending conditions;
                    // processEvent removes completed ones from these lists.
                    HashMap<String, List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean>> beanMap = dataBean.getDataMap();
                    if (beanMap == null) {
                        beanMap = new HashMap<>();
                        dataBean.setDataMap(beanMap);
                    }
                    List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean> elists = beanMap.get(eventName);
                    if (elists == null) {
                        elists = new ArrayList<>();
                        beanMap.put(eventName, elists);
                    }
                    elists.add(eventBean);
                }
            }
            LogUtils.debug(TAG, "展平数据成功");
        } catch (Exception e) {
            LogUtils.debug(TAG, "展平数据失败");
            e.printStackTrace();
        }
    }

    /**
     * Every arg must pass; a missing property reads as the string "null". Example: type "number",
     * operator ">=", value "5" and property 7 passes; an unknown type or operator, or a
     * non-numeric value that makes BigDecimal throw, returns false.
     */
    private boolean checkArgs(List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> argsBeans,
                              Map<String, Object> properties) {
        try {
            for (AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean argsBean : argsBeans) {
                String key = argsBean.getName();
                AttributionConfigBean.DataBean.ConditionsBean.EventsBean.EventConditionBean conditionBean
                        = argsBean.getComparator();
                String type = conditionBean.getType();
                String operator = conditionBean.getOperator();
                String value = String.valueOf(conditionBean.getValue());
                String pv = String.valueOf(properties.get(key));

                // 双方都为空，继续向下一轮
                if ("null".equals(pv) && "null".equals(value)) {
                    continue;
                }

                // 接口传空本地有值则数据不匹配；
                if ("null".equals(pv)) {
                    return false;
                }

                if ("number".equals(type)) {
                    // BigDecimal compareTo ignores scale, so "2.0" equals "2" under "=".
                    BigDecimal v1 = new BigDecimal(value);
                    BigDecimal v2 = new BigDecimal(pv);
                    if ("=".equals(operator)) {
                        // 相等
                        if (v2.compareTo(v1) == 0) {
                            continue;
                        }
                    } else if (">=".equals(operator))//大于等于
                    {
                        if (v2.compareTo(v1) >= 0) {
                            continue;
                        }
                    }
                    return false;
                }
                if ("string".equals(type)) {
                    // String comparison uses operators "e" and "ne" on the String.valueOf forms of
                    // both sides.
                    if ("e".equals(operator))//等于
                    {
                        if (pv.equals(value)) {
                            continue;
                        }
                    } else if ("ne".equals(operator))//不等于
                    {
                        if (!pv.equals(value)) {
                            continue;
                        }
                    }
                    return false;
                }
                // 未知类型不匹配
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Same comparison rules as checkArgs, but each value comes from
     * NDStatisticHelper.getUserInfoValue; a null list means the rule has no user-property
     * requirement and passes.
     */
    private boolean checkUserProperties(List<AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean> userPropArrays) {
        if (userPropArrays == null) return true;
        try {
            for (AttributionConfigBean.DataBean.ConditionsBean.EventsBean.ArgsBean argsBean : userPropArrays) {
                String key = argsBean.getName();
                AttributionConfigBean.DataBean.ConditionsBean.EventsBean.EventConditionBean conditionBean
                        = argsBean.getComparator();
                String type = conditionBean.getType();
                String operator = conditionBean.getOperator();
                String value = String.valueOf(conditionBean.getValue());
                String pv = String.valueOf(NDStatisticHelper.getUserInfoValue(key));

                // 双方都为空，继续向下一轮
                if ("null".equals(pv) && "null".equals(value)) {
                    continue;
                }

                // 接口传空本地有值则数据不匹配；
                if ("null".equals(pv)) {
                    return false;
                }

                if ("number".equals(type)) {
                    BigDecimal v1 = new BigDecimal(value);
                    BigDecimal v2 = new BigDecimal(pv);
                    if ("=".equals(operator)) {
                        // 相等
                        if (v2.compareTo(v1) == 0) {
                            continue;
                        }
                    } else if (">=".equals(operator))//大于等于
                    {
                        if (v2.compareTo(v1) >= 0) {
                            continue;
                        }
                    }
                    return false;
                }
                if ("string".equals(type)) {
                    if ("e".equals(operator))//等于
                    {
                        if (pv.equals(value)) {
                            continue;
                        }
                    } else if ("ne".equals(operator))//不等于
                    {
                        if (!pv.equals(value)) {
                            continue;
                        }
                    }
                    return false;
                }
                // 未知类型不匹配
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 远程下发配置规则。
     */
    @Keep
    static class AttributionConfigBean {

        /**
         * Rules, one per key event; its size is the total that the global report count must reach
         * before the all-met flag is set.
         */
        private List<DataBean> data;
        /**
         * Date version naming the progress file; a change wipes the previous progress.
         */
        private String dt;
        /**
         * Structure version; parseConfig accepts only 1.
         */
        private int ver;

        public List<DataBean> getData() {
            return data;
        }

        public String getDt() {
            return dt;
        }

        public int getVer() {
            return ver;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setDt(String dt) {
            this.dt = dt;
        }

        public void setVer(int ver) {
            this.ver = ver;
        }

        @Keep
        public static class DataBean {
            private String key_event;
            /**
             * Conditions on user info values, evaluated by checkUserProperties.
             */
            private List<ConditionsBean.EventsBean.ArgsBean> user_property;
            private ConditionsBean conditions;
            /**
             * Runtime index built by expandConfig: event name to this rule's pending conditions
             * for that name.
             */
            private HashMap<String, List<ConditionsBean.EventsBean>> dataMap;

            public ConditionsBean getConditions() {
                return conditions;
            }

            public HashMap<String, List<ConditionsBean.EventsBean>> getDataMap() {
                return dataMap;
            }

            public String getKey_event() {
                return key_event;
            }

            public List<ConditionsBean.EventsBean.ArgsBean> getUser_property() {
                return user_property;
            }

            public void setConditions(ConditionsBean conditions) {
                this.conditions = conditions;
            }

            public void setDataMap(HashMap<String, List<ConditionsBean.EventsBean>> dataMap) {
                this.dataMap = dataMap;
            }

            public void setKey_event(String key_event) {
                this.key_event = key_event;
            }

            public void setUser_property(List<ConditionsBean.EventsBean.ArgsBean> user_property) {
                this.user_property = user_property;
            }

            /**
             * Wrapper for the rule's trigger condition list; its size is the completed-condition
             * total.
             */
            @Keep
            public static class ConditionsBean {
                private List<EventsBean> events;

                public List<EventsBean> getEvents() {
                    return events;
                }

                public void setEvents(List<EventsBean> events) {
                    this.events = events;
                }

                /**
                 * One trigger condition: an event name, a count condition and arguments that the
                 * event's properties must satisfy.
                 */
                @Keep
                public static class EventsBean {
                    private String event_name;
                    private EventConditionBean event_condition;
                    private List<ArgsBean> args;
                    /**
                     * Prefs key suffix assigned by expandConfig; null until expansion runs.
                     */
                    private String eventStorageKey;

                    public List<ArgsBean> getArgs() {
                        return args;
                    }

                    public String getEventStorageKey() {
                        return eventStorageKey;
                    }

                    public EventConditionBean getEvent_condition() {
                        return event_condition;
                    }

                    public String getEvent_name() {
                        return event_name;
                    }

                    public void setArgs(List<ArgsBean> args) {
                        this.args = args;
                    }

                    public void setEventStorageKey(String eventStorageKey) {
                        this.eventStorageKey = eventStorageKey;
                    }

                    public void setEvent_condition(EventConditionBean event_condition) {
                        this.event_condition = event_condition;
                    }

                    public void setEvent_name(String event_name) {
                        this.event_name = event_name;
                    }

                    /**
                     * Used both as a trigger's event_condition (type "count", value = required
                     * occurrences) and as an arg comparator (type "number" or "string" with an
                     * operator).
                     */
                    @Keep
                    public static class EventConditionBean {
                        private String type;
                        private String operator;
                        private String value;

                        public String getOperator() {
                            return operator;
                        }

                        public String getType() {
                            return type;
                        }

                        public String getValue() {
                            return value;
                        }

                        public void setOperator(String operator) {
                            this.operator = operator;
                        }

                        public void setType(String type) {
                            this.type = type;
                        }

                        public void setValue(String value) {
                            this.value = value;
                        }
                    }

                    /**
                     * An arg names the property or user-info key to read and the comparator
                     * applied to its value.
                     */
                    @Keep
                    public static class ArgsBean {
                        private String name;
                        private EventConditionBean comparator;

                        public EventConditionBean getComparator() {
                            return comparator;
                        }

                        public String getName() {
                            return name;
                        }

                        public void setComparator(EventConditionBean comparator) {
                            this.comparator = comparator;
                        }

                        public void setName(String name) {
                            this.name = name;
                        }

                    }

                }
            }

        }
    }

}
