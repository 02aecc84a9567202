/*
 * Lazily created singleton that turns IronSource price data into parameter maps, each tagged with
 * an action, and hands every map to AdsEventReporter for a server report.
 */
package com.google.ads;

import java.util.HashMap;

import app.ads.AdLogger;
import app.reporting.AdsEventReporter;

/**
 * IronSource 聚合下子平台的价格上报
 */
public class IronsourceReportManager {
    /**
     * Declared volatile so that the double-checked creation in getInstance publishes a fully built
     * object.
     */
    private static volatile IronsourceReportManager instance;

    public static IronsourceReportManager getInstance() {
        if (instance == null) {
            synchronized (IronsourceReportManager.class) {
                if (instance == null) {
                    instance = new IronsourceReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null placement and union ids are sent as empty strings, while the price goes as given, null
     * included. Only this report is also written to the debug log.
     */
    public void reportPrice(String placementId, String price, String unionId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "irs_price");
        params.put("adIdVals", placementId == null ? "" : placementId);
        params.put("unionId", unionId == null ? "" : unionId);
        params.put("price", price);
        AdLogger.LogDByDebug("IronsourceReportManager " + params);
        AdsEventReporter.getInstance().reportEventSever(params);
    }

    /**
     * Sends the prices as boxed doubles and losePlat as given, with no null replacement. Unlike
     * reportPrice, it writes nothing to AdLogger.
     */
    public void saveBiddingPrice(String placementId, double price, double losePrice, String losePlat) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "irs_bid_price");
        params.put("adIdVals", placementId == null ? "" : placementId);
        params.put("price", price);
        params.put("losePrice", losePrice);
        params.put("losePlat", losePlat);
        AdsEventReporter.getInstance().reportEventSever(params);
    }
}
