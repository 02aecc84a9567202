/*
 * Subclasses LocalStatistic's inner StatisticsRequest and answers true to useFrameworkEncryption;
 * the outer.super call binds the new request to a LocalStatistic instance, which an inner
 * superclass requires.
 */
package com.common.common.statistic;

import com.android.volley.Response;

import java.util.HashMap;

/**
 * 启用框架加密的统计请求
 */
class EncryptedStatisticsRequest extends LocalStatistic.StatisticsRequest {
    EncryptedStatisticsRequest(LocalStatistic outer, int method, String url, HashMap<String, String> params,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        outer.super(method, url, params, listener, errorListener);
    }

    @Override
    protected boolean useFrameworkEncryption() {
        return true;
    }
}
