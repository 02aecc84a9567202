/*
 * Times the stages of a payment flow and sends each duration as a performance event through
 * PayStatisticUtil. Each stage name keys a start time in a shared static map. A start method
 * records the time, and the matching report method computes the elapsed milliseconds, adds result
 * and order fields, sends the event and removes the entry. Several stages also remember an order
 * id at start and ignore reports for any other id. Tracking is switched on or off once, when the
 * class loads.
 */
package com.common.pay;

import android.text.TextUtils;

import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayPerformanceTracker {
    /**
     * Set only in the static initializer, and while false, markStart and report do nothing.
     */
    private static boolean enabled;
    private static String enablePayPerformance = "enable_pay_performance";
    /**
     * Order id that reportPayResult accepts, set by startPayResult and emptied after a report.
     */
    private static String payResultOrderId = "";
    /**
     * Set by a successful reportCreateOrder and checked and emptied by reportAllScene.
     */
    private static String sdkOrderId = "";
    /**
     * Holds one start time per stage, so starting a stage again before it is reported overwrites
     * the earlier time.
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

    private static void markStart(String action) {
        if (enabled) {
            startTimes.put(action, System.currentTimeMillis());
        }
    }

    // Sends the time elapsed since markStart for this action, then forgets the start time.
    private static void report(String action, Map<String, Object> map) {
        // A report with no matching start sends nothing, so two reports after one start send one
        // event.
        if (enabled && startTimes.containsKey(action)) {
            long elapsed = System.currentTimeMillis() - startTimes.get(action);
            // A duration of zero or less is dropped, but its start time is still removed below.
            // For example, a start at 1000 and a report at 1350 send a _duration_ms of 350.
            if (elapsed > 0) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", action);
                params.put("_duration_ms", elapsed);
                // The caller's fields are added last, so a caller key named action or _duration_ms
                // replaces the value set above.
                params.putAll(map);
                PayStatisticUtil.payPerformanceEvent(params);
            }
            startTimes.remove(action);
        }
    }

    public static void startSendProperty(String orderId) {
        sendPropertyOrderId = orderId;
        markStart(sendProperty);
    }

    public static void reportSendProperty(boolean success, String orderId) {
        // Only the order registered by startSendProperty is reported, and emptying the id
        // afterwards makes any repeat report return here.
        if (orderId == null || !TextUtils.equals(orderId, sendPropertyOrderId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (success) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        params.put("dbt_orderId", orderId);
        report(sendProperty, params);
        sendPropertyOrderId = "";
    }

    public static void startOrderVerify(String orderId) {
        verifyOrderId = orderId;
        markStart(orderVerify);
    }

    public static void reportPayResult(boolean success, String orderId) {
        // Only the order set by startPayResult is reported, once.
        if (orderId == null || !TextUtils.equals(orderId, payResultOrderId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (success) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        params.put("dbt_orderId", orderId);
        report(payResult, params);
        payResultOrderId = "";
    }

    public static void startCallPaySdk() {
        markStart(callPaySdkApi);
    }

    /**
     * Unlike the order-checked stages, this reports whatever the order id is, even null.
     */
    public static void reportCallPaySdk(boolean success, String orderId) {
        Map<String, Object> params = new HashMap<>();
        if (success) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        params.put("dbt_orderId", orderId);
        report(callPaySdkApi, params);
    }


    public static void reportCreateOrder(boolean success, String orderId) {
        Map<String, Object> params = new HashMap<>();
        if (success) {
            params.put("result", "success");
            params.put("dbt_orderId", orderId);
            // Storing the id lets reportAllScene accept this order, while a failure leaves the
            // stored id as it was.
            sdkOrderId = orderId;
        } else {
            params.put("result", "failed");
        }
        report(createOrder, params);
    }

    public static void startCreateOrder() {
        markStart(createOrder);
    }

    /**
     * failScene is added only on failure, and the order id only when it is not empty.
     */
    public static void reportBeforePay(boolean success, String orderId, String failScene) {
        Map<String, Object> params = new HashMap<>();
        if (success) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
            params.put("fail_scene", failScene);
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.put("dbt_orderId", orderId);
        }
        report(beforePay, params);
    }

    public static void startPayResult(String orderId) {
        payResultOrderId = orderId;
        markStart(payResult);
    }

    public static void reportOrderVerify(boolean success, String orderId) {
        // Only the order set by startOrderVerify is reported, once.
        if (orderId == null || !TextUtils.equals(orderId, verifyOrderId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (success) {
            params.put("result", "success");
        } else {
            params.put("result", "failed");
        }
        params.put("dbt_orderId", orderId);
        report(orderVerify, params);
        verifyOrderId = "";
    }

    /**
     * Starts the whole-flow, before-pay and create_order_pre timers together, and each one is
     * closed by its own report.
     */
    public static void startPayFlow() {
        markStart(allScene);
        markStart(beforePay);
        markStart(preCreateOrderPre);
    }

    public static void reportAllScene(boolean success, String orderId, String failScene) {
        // Reports only for the id stored by the last successful reportCreateOrder and then clears
        // that id, so the whole flow is reported once per order.
        if (TextUtils.equals(orderId, sdkOrderId)) {
            Map<String, Object> params = new HashMap<>();
            if (success) {
                params.put("result", "success");
            } else {
                params.put("result", "failed");
                params.put("fail_scene", failScene);
            }
            if (!TextUtils.isEmpty(orderId)) {
                params.put("dbt_orderId", orderId);
            }
            report(allScene, params);
            sdkOrderId = "";
        }
    }

    /**
     * Closes the create_order_pre timer that startPayFlow opened, with no extra fields.
     */
    public static void endCreateOrderPre() {
        report(preCreateOrderPre, new HashMap<>());
    }

    static {
        // Tracking is on only when AdTagEncoder.parseInt returns 1 for the config value, and
        // because this runs once at class load, later config changes are not picked up.
        enabled = AdTagEncoder.parseInt(OnlineConfig.getOnlineConfigParams(enablePayPerformance), 1) == 1;
    }
}
