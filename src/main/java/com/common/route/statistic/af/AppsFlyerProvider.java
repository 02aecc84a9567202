/*
 * initSDK takes the Application and a test flag, and the rest are event calls. onEvent is
 * overloaded with and without a Map of event values. onEventRevenue takes a boxed Float revenue
 * and onEventOnLineTime a boxed Long, so null can be passed to either.
 */
package com.common.route.statistic.af;

import android.app.Application;
import android.content.Context;

import java.util.Map;

import provider.PlatformBase;

public interface AppsFlyerProvider extends PlatformBase {
    void initSDK(Application application, boolean testModel);

    void manualStartLogSession();

    void onEvent(Context activity, String event);

    void onEvent(Context activity, String event, Map<String, Object> eventValues);

    void onEventRevenue(Context activity, Float revenue, String currencyCode, String payTime, String orderId);

    void onEventNextDayStart(Context context);

    void onEventOnLineTime(Long duration, int playLevel);

    void onEventOnLineTimeNum(int playNum);

    void updateServerUninstallToken(String token);
}
