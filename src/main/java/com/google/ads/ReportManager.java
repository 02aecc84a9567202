/*
 * Reports sub-platform ad events (request, success, failure, show, click, close, price) to the
 * event server through one lazily created shared instance. Every public report method funnels into
 * report, which builds a flat parameter map and hands it to AdsEventReporter. Two maps guarded by
 * the instance lock tie a show to its price: showIds remembers which placement was shown for each
 * union id, and showPrices holds a price that arrived first until reportShowAd consumes it.
 */
package com.google.ads;

import java.util.HashMap;

import app.ads.AdLogger;
import app.reporting.AdsEventReporter;

/**
 * 聚合（AdMob 自定义事件）子平台广告的事件与价格上报。
 * 子平台展示时记下展示 id，价格在展示前到达时先存着，展示后一并上报。
 */
public class ReportManager {
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ReportManager instance;
    private final HashMap<String, String> showIds = new HashMap<>();
    private final HashMap<String, String> showPrices = new HashMap<>();

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * keyValues are read as alternating key/value pairs; a trailing key without a value is
     * dropped, and a key equal to a base key replaces it because it is put later. Null placement
     * and union ids become empty strings. Example: reportRequestAdError("p1", 3, "timeout", "u1")
     * sends action=request_fail, adIdVals=p1, unionId=u1, isSubPlat=1, error_code=3,
     * error_msg=timeout.
     */
    private void report(String action, String placementId, String unionId, Object... keyValues) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("adIdVals", placementId == null ? "" : placementId);
        params.put("unionId", unionId == null ? "" : unionId);
        params.put("isSubPlat", 1);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        AdLogger.LogDByDebug("ReportManager " + params);
        AdsEventReporter.getInstance().reportEventSever(params);
    }

    public void reportRequestAd(String placementId, String unionId) {
        report("request", placementId, unionId);
    }

    public void reportRequestAdScucess(String placementId, String unionId) {
        report("request_success", placementId, unionId);
    }

    public void reportRequestAdError(String placementId, int errorCode, String errorMsg, String unionId) {
        report("request_fail", placementId, unionId, "error_code", errorCode, "error_msg", errorMsg);
    }

    /**
     * Synchronized with saveShowPrice, so a held price is seen and removed here at most once.
     * Nothing is remembered when unionId is null.
     */
    public synchronized void reportShowAd(String placementId, String requestId, String unionId) {
        report("show", placementId, unionId, "requestId", requestId == null ? "" : requestId);
        if (unionId != null) {
            showIds.put(unionId, placementId);
            String price = showPrices.remove(unionId);
            if (price != null) {
                reportPrice(placementId, price, unionId);
            }
        }
    }

    public void reportShowAdAdError(String placementId, int errorCode, String errorMsg, String unionId) {
        report("show_fail", placementId, unionId, "error_code", errorCode, "error_msg", errorMsg);
    }

    public void reportClickAd(String placementId, String requestId, String unionId) {
        report("click", placementId, unionId, "requestId", requestId == null ? "" : requestId);
    }

    public void reportCloseAd(String placementId, String unionId) {
        report("close", placementId, unionId);
    }

    public void reportPrice(String placementId, String price, String unionId) {
        report("price", placementId, unionId, "price", price);
    }

    /** 已展示的子平台广告位，没有时为空 */
    public synchronized String getShowIdValue(String key) {
        String value = showIds.get(key);
        return value == null ? "" : value;
    }

    /**
     * Keyed by union id; a second price for the same id before the show replaces the first.
     */
    public synchronized void saveShowPrice(String key, String price) {
        showPrices.put(key, price);
    }
}
