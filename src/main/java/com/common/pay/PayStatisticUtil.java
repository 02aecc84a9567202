/*
 * Builds analytics event maps and hands them to ReportUtil.logEventWithMapDefault. Pay timing goes
 * out as pay_performance, and subscription query results go out as in_app_purchase with an action
 * of query_subs_retry or query_subs_complete. The class holds no state, so its eagerly built
 * single instance only groups the calls.
 */
package com.common.pay;

import com.common.common.utils.ReportUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay statistics: the pay timing events (PayPerformanceTracker) and the subscription query events.
 */
public class PayStatisticUtil {
    private static final PayStatisticUtil instance = new PayStatisticUtil();

    public static PayStatisticUtil getInstance() {
        return instance;
    }

    public static void payPerformanceEvent(Map<String, Object> params) {
        // Copies params into a new HashMap before passing it on; a null params throws
        // NullPointerException here.
        ReportUtil.logEventWithMapDefault("pay_performance", new HashMap<>(params));
    }

    public void querySubsRetryEvent(String productId, String orderId, int result, String expiryTime) {
        querySubsEvent("query_subs_retry", productId, orderId, result, expiryTime);
    }

    public void querySubsCompleteEvent(String productId, String orderId, int result, String expiryTime) {
        querySubsEvent("query_subs_complete", productId, orderId, result, expiryTime);
    }

    /**
     * Both query methods end here. result is boxed to Integer, and null strings stay as null
     * values, which HashMap accepts.
     */
    private void querySubsEvent(String action, String productId, String orderId, int result, String expiryTime) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", action);
        map.put("sku", productId);
        map.put("dbt_orderId", orderId);
        map.put("result", result);
        map.put("expiry_time", expiryTime);
        ReportUtil.logEventWithMapDefault("in_app_purchase", map);
    }
}
