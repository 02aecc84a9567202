/*
 * Turns the start, success, fail and timeout points of an HTTP request into "req_statistic_info"
 * events through StatisticHelper.reportEvent, from a single shared instance. The public methods
 * check the required fields and then funnel into the private report method, which picks the map
 * fields according to the status. Whenever the biz id is "remotecfg", each start, success and fail
 * call also sends a separate config_net_status_* event, whether or not the main report was sent.
 * Two settings are read lazily from OnlineConfig: a biz-id whitelist and a sampling decision. Each
 * is cached in a field on first use, so later changes to the online config are not seen. The
 * report methods in this class do not consult either setting.
 */
package com.common.common.statistic;

import android.text.TextUtils;

import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上报 http 请求信息
 */
public class RequestStatistic {

    static String TAG = "RequestStatisticHelper";
    private ConcurrentHashMap<String,Object> cache=new ConcurrentHashMap<>();
    private final static RequestStatistic INSTANCE = new RequestStatistic();
    /**
     * Null until getBizIdWhiteList first runs; after that the same list is returned for the rest
     * of the process.
     */
    private static List<String> bizIdWhiteList;

    /**
     * A boxed Boolean is used so that null can mean "not computed yet"; once it is set,
     * isStatisticEnabled never recomputes it.
     */
    private Boolean statisticFilter;

    private RequestStatistic() {
    }

    public static RequestStatistic getInstance() {
        return INSTANCE;
    }

    /**
     * The status decides which keys go into the map. "start" omits _duration_ms, and only "fail"
     * adds errortype and errormsg. For example, a success call sends host, bizid, uuid,
     * request_status and _duration_ms. Host and errormsg pass through truncate.
     */
    private void report(String host, String bizid, String errortype, String errormsg, String uuid, String status, int _duration_ms) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("host", truncate(host));
        map.put("bizid", bizid);
        map.put("uuid", uuid);
        map.put("request_status", status);
        if (!"start".equals(status)) {
            map.put("_duration_ms", _duration_ms);
        }
        if ("fail".equals(status)) {
            map.put("errortype", errortype);
            map.put("errormsg", truncate(errormsg));
        }
        StatisticHelper.reportEvent("req_statistic_info", map, 1);
    }

    /**
     * Keeps at most the first 200 characters, so a 250-character host is cut to 200 and a short
     * one is kept whole; null is returned as null.
     */
    private String truncate(String str) {
        if (str == null)
            return null;
        int length = Math.min(str.length(), 200);
        return str.substring(0, length);
    }

    /**
     * fail with status code errortype
     */
    public void reportFailWithStatusCode(String host, String bizid, String status_code, String errormsg, String uuid, int _duration_ms) {
        // The HTTP code becomes part of the error type: status_code "404" gives errortype
        // "status_code_404".
        String errortype = "status_code_" + status_code;
        reportFail(host, bizid, errortype, errormsg, uuid, _duration_ms);
    }

    /**
     * fail with custom error type
     */
    public void reportFail(String host, String bizid, String errortype, String errormsg, String uuid, int _duration_ms) {
        // All four of these must be non-empty or the main event is skipped; uuid is not checked
        // here, unlike in reportSuccess and reportStart.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizid)
                && !TextUtils.isEmpty(errortype) && !TextUtils.isEmpty(errormsg)) {
            report(host, bizid, errortype, errormsg, uuid, "fail", _duration_ms);
        }
        //配置信息拉取及应用
        if ("remotecfg".equals(bizid)) {
            // Reached even when the main report was skipped for missing fields; a null bizid
            // simply fails the equals check.
            HashMap<String, Object> map = new HashMap<>();
            map.put("att", true);
            StatisticHelper.reportEvent("config_net_status_fail", map, 4);
        }
    }

    /**
     * fail with default error type
     */
    public void reportDefaultFail(String host, String bizid, String errormsg, String uuid, int _duration_ms) {
        reportFail(host, bizid, "default", errormsg, uuid, _duration_ms);
    }

    /**
     * success
     */
    public void reportSuccess(String host, String bizid, String uuid, int _duration_ms) {
        // Success needs uuid but no error fields; the empty error strings passed below are dropped
        // by report because the status is not "fail".
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizid) && !TextUtils.isEmpty(uuid)) {
            report(host, bizid, "", "", uuid, "success",  _duration_ms);
        }
        //配置信息拉取及应用
        if ("remotecfg".equals(bizid)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("att", true);
            StatisticHelper.reportEvent("config_net_status_success", map, 4);
        }
    }

    /**
     * timeout
     */
    public void reportTimeout(String host, String bizid, String uuid, int _dutaion_ms) {
        // A timeout is a fail with a fixed error type and message, so only host and bizid can make
        // it miss the non-empty check in reportFail.
        reportFail(host, bizid, "timeout", "request timeout", uuid, _dutaion_ms);
    }

    /**
     *start
     */
    public void reportStart(String host, String bizid, String uuid) {
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(bizid) && !TextUtils.isEmpty(uuid)) {
            // The duration is passed as 0 but never stored, because report omits _duration_ms for
            // "start".
            report(host, bizid, "", "", uuid, "start", 0);
        }
        //配置信息拉取及应用
        if ("remotecfg".equals(bizid)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("att", true);
            StatisticHelper.reportEvent("config_net_status_start", map, 4);
        }
    }

    /**
     * When the config value is empty or missing, the list falls back to the single entry
     * "remotecfg". Entries are split on commas without trimming, so the value "remotecfg, login"
     * yields "remotecfg" and " login", with a leading space.
     */
    public List<String> getBizIdWhiteList() {
        if (bizIdWhiteList == null) {
            String stringBizIdList = OnlineConfig.getOnlineConfigParams("net_status_biz_filter");
            if (TextUtils.isEmpty(stringBizIdList)) {
                stringBizIdList = "remotecfg";
            }
            LogUtils.debug(TAG, "Current Fetch statisticBizId = "+stringBizIdList);
            if (TextUtils.isEmpty(stringBizIdList)) {
                bizIdWhiteList = new ArrayList<>();
            }
            else {
                String [] bizIds = stringBizIdList.split(",");
                bizIdWhiteList = new ArrayList<>(Arrays.asList(bizIds));
            }
            // The joined string is built only when logging is enabled, to avoid the loop
            // otherwise.
            if(LogUtils.isEnabled()){
                StringBuilder logString = new StringBuilder();
                for (String bizid : bizIdWhiteList) {
                    logString.append(bizid).append(", ");
                }
                LogUtils.debug(TAG, "Current Fetch bizIdWhiteList = " + logString.toString());
            }

        }
        return bizIdWhiteList;
    }

    /**
     * The per-user ratio from EventFilter is compared with the configured ratio, and 20 is given
     * to AdTagEncoder.toInt as the fallback. A configured ratio of 0 turns statistics off.
     * Otherwise statistics stay on while the user ratio does not exceed the configured one: with
     * ratio 20, a user at 15 is on and a user at 35 is off. The result is cached for the process.
     */
    public boolean isStatisticEnabled() {
        if (statisticFilter == null) {
            int mRatio = EventFilter.getInstance().getUserRatio();
            String statisticControlRatio = OnlineConfig.getOnlineConfigParams("net_status_statistic_filter");
            int statisticRatio = AdTagEncoder.toInt(statisticControlRatio, 20);
            LogUtils.devDebug("statisticRatio,mRatio:" + mRatio + ",statisticRatio:" + statisticRatio);
            if (statisticRatio == 0) {
                //0 表示关闭统计
                statisticFilter = false;
            } else {
                // Equality keeps statistics on: a user ratio of 20 against a configured ratio of
                // 20 gives true.
                if (mRatio > statisticRatio) {
                    //超过后关闭
                    statisticFilter = false;
                } else {
                    statisticFilter = true;
                }
            }
            if (statisticFilter)
                LogUtils.debug(TAG, "statisticFilter = TRUE");
            else
                LogUtils.debug(TAG, "statisticFilter = FALSE");
        }
        return statisticFilter;
    }
}
