/*
 * Implements the AppsFlyer statistics interface of the routing layer by delegating to the
 * AppsFlyerProvider2 singleton. The class holds no state of its own and looks up the singleton
 * again on every call. The interface method names map to differently named singleton methods, for
 * example manualStartLogSession to triggerDelayReport.
 */
package app.diagnostics;

import android.app.Application;
import android.content.Context;

import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

/**
 * Every method passes straight to the AppsFlyerProvider2 singleton; arguments are forwarded
 * unchanged and in the same order, except that onEventRevenue passes currencyCode last.
 */
public class AppsFlyerProviderImpl implements AppsFlyerProvider {
    @Override
    public void initSDK(Application application, boolean testModel) {
        AppsFlyerProvider2.getInstance().init2(application,testModel);

    }

    @Override
    public void manualStartLogSession() {
        AppsFlyerProvider2.getInstance().triggerDelayReport();
    }

    @Override
    public void onEvent(Context activity, String event) {
        AppsFlyerProvider2.getInstance().sendUpEvent(activity,event);
    }

    @Override
    public void onEvent(Context activity, String event, Map<String, Object> eventValues) {
        AppsFlyerProvider2.getInstance().sendEvent(activity,event,eventValues);
    }

    @Override
    public void onEventRevenue(Context activity, Float revenue, String currencyCode, String payTime, String orderId) {
        AppsFlyerProvider2.getInstance().reportRevenue(activity,revenue,payTime,orderId,currencyCode);
    }

    @Override
    public void onEventNextDayStart(Context context) {
        AppsFlyerProvider2.getInstance().onNextDayStart(context);
    }

    @Override
    public void onEventOnLineTime(Long duration, int playLevel) {
        // The duration is passed on as a boxed Long, without unboxing or a null check here.
        AppsFlyerProvider2.getInstance().onPlayDuration(duration,playLevel);
    }

    @Override
    public void onEventOnLineTimeNum(int playNum) {
        AppsFlyerProvider2.getInstance().reportTimeLevel(playNum);
    }

    @Override
    public void updateServerUninstallToken(String token) {
        AppsFlyerProvider2.getInstance().updateUninstallToken(token);
    }
}
