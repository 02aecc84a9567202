/*
 * Lazily created singleton that turns MAX price and bidding data into parameter maps, each tagged
 * with an action, and hands every map to AdsEventReporter for a server report.
 */
package com.google.ads;

import java.util.HashMap;

import app.ads.AdLogger;
import app.reporting.AdsEventReporter;

/**
 * MAX 聚合下子平台的价格上报
 */
public class MaxReportManager {
    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * object.
     */
    private static volatile MaxReportManager instance;

    public static MaxReportManager getInstance() {
        if (instance == null) {
            synchronized (MaxReportManager.class) {
                if (instance == null) {
                    instance = new MaxReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null placement and union ids become empty strings, while the price string is sent as given,
     * null included. This report alone is also logged through AdLogger.
     */
    public void reportPrice(String placementId, String price, String unionId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "max_price");
        params.put("adIdVals", placementId == null ? "" : placementId);
        params.put("unionId", unionId == null ? "" : unionId);
        params.put("price", price);
        AdLogger.LogDByDebug("MaxReportManager " + params);
        AdsEventReporter.getInstance().reportEventSever(params);
    }

    /** 展示时记下竞价结果：本平台价格与落败的最高价和平台 */
    public void saveBiddingPrice(String placementId, double price, double losePrice, String losePlat) {
        // Same map shape as in reportPrice, but with action max_bid_price. The prices go in as
        // boxed doubles and losePlat is left as given even when null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "max_bid_price");
        params.put("adIdVals", placementId == null ? "" : placementId);
        params.put("price", price);
        params.put("losePrice", losePrice);
        params.put("losePlat", losePlat);
        AdsEventReporter.getInstance().reportEventSever(params);
    }

    /** No creative id of a MAX child network reaches this app, so there is none to give. */
    public String getCreativeId(String placementId) {
        // Returns an empty string whatever the placement id, so callers never get null.
        return "";
    }
}
