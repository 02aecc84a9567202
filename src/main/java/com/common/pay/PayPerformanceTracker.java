package com.common.pay;

import android.text.TextUtils;

import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayPerformanceTracker {
    /**
     * Set once when the class loads, so later config changes are not picked up.
     */
    private static boolean enabled;
    private static String enablePayPerformance = "enable_pay_performance";
    private static String payResultOrderId = "";
    private static String sdkOrderId = "";
    /**
     * Start times are keyed by action name, so each action has only one timing running at a time.
     * A second start overwrites the first.
     */
    private static ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();
    private static String verifyOrderId = "";
    private static String sendPropertyOrderId = "";
    public static String allScene = "all_scene";
    public static String beforePay = "before_pay";
    public static String createOrder = "create_order";
    public static String callPaySdkApi = "call_pay_sdk_api";
    public static String payResult = "pay_result";
    public static String orderVerify = "order_verify";
    public static String sendProperty = "send_property";
    public static String preCreateOrderPre = "create_order_pre";

    /**
     * When tracking is off, nothing is recorded, so every later report for this action does
     * nothing.
     */
    private static void markStart(String str) {
        if (enabled) {
            startTimes.put(str, System.currentTimeMillis());
        }
    }

    // Sends the time elapsed since markStart for this action, then forgets the start time.
    private static void report(String str, Map<String, Object> map) {
        if (enabled && startTimes.containsKey(str)) {
            long longValue = System.currentTimeMillis() - startTimes.get(str).longValue();
            // A zero elapsed time is dropped, but the start time is still removed below.
            if (longValue > 0) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("action", str);
                hashMap.put("_duration_ms", Long.valueOf(longValue));
                // Caller entries are added last, so they can overwrite action or _duration_ms.
                hashMap.putAll(map);
                PayStatisticUtil.payPerformanceEvent(hashMap);
            }
            startTimes.remove(str);
        }
    }

    public static void startSendProperty(String str) {
        sendPropertyOrderId = str;
        markStart(sendProperty);
    }

    public static void reportSendProperty(boolean z, String str) {
        // Reports only for the order passed to startSendProperty. The id is cleared afterwards, so
        // a repeated report for that order is ignored.
        if (str == null || !TextUtils.equals(str, sendPropertyOrderId)) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        if (z) {
            hashMap.put("result", "success");
        } else {
            hashMap.put("result", "failed");
        }
        hashMap.put("dbt_orderId", str);
        report(sendProperty, hashMap);
        sendPropertyOrderId = "";
    }

    public static void startOrderVerify(String str) {
        verifyOrderId = str;
        markStart(orderVerify);
    }

    public static void reportPayResult(boolean z, String str) {
        if (str == null || !TextUtils.equals(str, payResultOrderId)) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        if (z) {
            hashMap.put("result", "success");
        } else {
            hashMap.put("result", "failed");
        }
        hashMap.put("dbt_orderId", str);
        report(payResult, hashMap);
        payResultOrderId = "";
    }

    public static void startCallPaySdk() {
        markStart(callPaySdkApi);
    }

    public static void reportCallPaySdk(boolean z, String str) {
        Map<String, Object> hashMap = new HashMap<>();
        if (z) {
            hashMap.put("result", "success");
        } else {
            hashMap.put("result", "failed");
        }
        hashMap.put("dbt_orderId", str);
        report(callPaySdkApi, hashMap);
    }


    public static void reportCreateOrder(boolean z, String str) {
        Map<String, Object> hashMap = new HashMap<>();
        if (z) {
            hashMap.put("result", "success");
            hashMap.put("dbt_orderId", str);
            // Only a successful create stores this id. reportAllScene needs it to match before it
            // will report.
            sdkOrderId = str;
        } else {
            hashMap.put("result", "failed");
        }
        report(createOrder, hashMap);
    }

    public static void startCreateOrder() {
        markStart(createOrder);
    }

    public static void reportBeforePay(boolean z, String str, String str2) {
        Map<String, Object> hashMap = new HashMap<>();
        if (z) {
            hashMap.put("result", "success");
        } else {
            hashMap.put("result", "failed");
            hashMap.put("fail_scene", str2);
        }
        if (!TextUtils.isEmpty(str)) {
            hashMap.put("dbt_orderId", str);
        }
        report(beforePay, hashMap);
    }

    public static void startPayResult(String str) {
        payResultOrderId = str;
        markStart(payResult);
    }

    public static void reportOrderVerify(boolean z, String str) {
        if (str == null || !TextUtils.equals(str, verifyOrderId)) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<>();
        if (z) {
            hashMap.put("result", "success");
        } else {
            hashMap.put("result", "failed");
        }
        hashMap.put("dbt_orderId", str);
        report(orderVerify, hashMap);
        verifyOrderId = "";
    }

    /**
     * All three timings share this starting point. For example, a start at 1000 ms and a beforePay
     * report at 1800 ms gives 800.
     */
    public static void startPayFlow() {
        markStart(allScene);
        markStart(beforePay);
        markStart(preCreateOrderPre);
    }

    public static void reportAllScene(boolean z, String str, String str2) {
        // A flow whose order id does not match the last successfully created order is never
        // reported.
        if (TextUtils.equals(str, sdkOrderId)) {
            Map<String, Object> hashMap = new HashMap<>();
            if (z) {
                hashMap.put("result", "success");
            } else {
                hashMap.put("result", "failed");
                hashMap.put("fail_scene", str2);
            }
            if (!TextUtils.isEmpty(str)) {
                hashMap.put("dbt_orderId", str);
            }
            report(allScene, hashMap);
            sdkOrderId = "";
        }
    }

    public static void endCreateOrderPre() {
        report(preCreateOrderPre, new HashMap<>());
    }

    static {
        boolean z = false;
        // Tracking is on only when the parsed config value equals 1.
        if (AdTagEncoder.parseInt(OnlineConfig.getOnlineConfigParams(enablePayPerformance), 1) == 1) {
            z = true;
        }
        enabled = z;
    }
}
