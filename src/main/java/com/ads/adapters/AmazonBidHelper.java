/*
 * A lazily created singleton whose addAmazonBundle hook receives the AdMob request builder, ad
 * config and union id but only writes a debug log line.
 */
package com.ads.adapters;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import app.ads.AdLogger;
import config.AdConfig2;

/**
 * Amazon 竞价结果附加到 AdMob 请求。本应用没有接入 Amazon 竞价，请求保持不变。
 */
public class AmazonBidHelper {
    private static volatile AmazonBidHelper instance;

    public static AmazonBidHelper getInstance() {
        if (instance == null) {
            synchronized (AmazonBidHelper.class) {
                if (instance == null) {
                    instance = new AmazonBidHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Context and config are not read; the union id appears only in the debug log.
     */
    public void addAmazonBundle(Context context, AdConfig2 adConfig2, AdRequest.Builder builder, String unionId) {
        AdLogger.LogDByDebug("AmazonBidHelper no amazon bid for " + unionId);
    }
}
