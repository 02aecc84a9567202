/*
 * Forwards analytics calls to the AppsFlyer provider, which it looks up through ServiceManager. A
 * static flag set by init gates every reporting method except updateUninstallToken. Before init,
 * those methods log and return without touching the provider. Each method looks the provider up
 * again on every call and does nothing more when the lookup returns null, so a missing provider
 * makes the calls silent no-ops. onAdClick builds an event name and then reuses onEvent, so it
 * passes through the same guard a second time.
 */
package com.common.common.statistic;

import com.common.common.UserApp;
import android.app.Application;
import android.content.Context;

import app.core.ServiceManager;
import com.common.common.utils.LogUtils;
import com.common.route.statistic.af.AppsFlyerProvider;

import java.util.Map;

/**
 * 上报到 Appsflyer
 */
public class AppLevelReporter {

    /**
     * Set by init even when no provider is registered, so later calls pass the guard and then stop
     * at the null provider check; nothing in this class clears it.
     */
    private static boolean initialized = false;

    /**初始化**/
    public static void init(Application application,boolean active){
        logDebug("initSDK");

        // The provider is not cached; a null lookup means no implementation is registered, and
        // init still marks the reporter ready.
        AppsFlyerProvider provider =
                ServiceManager.getInstance().getSingleProvider(AppsFlyerProvider.class);

        if(provider != null) {
            provider.initSDK(application, active);
        }

        // Set only after the provider call returns, so an exception from initSDK leaves the
        // reporter uninitialized and every gated method keeps dropping events.
        initialized = true;

    }

    /**添加事件**/
    public static void onEvent(String EVENT){
        if(!isInitialized()){
            logDebug("Appsflyer \u672a\u521d\u59cb\u5316\uff0c\u4e0d\u5165\u5e93\u4e8b\u4ef6");
            return;
        }

        logDebug("onEvent\u4e8b\u4ef6\u7edf\u8ba1:" + EVENT);
        // The application comes from UserApp rather than from the caller, so plain and
        // parameterised events always use the current app.
        Application application = UserApp.curApp();
        AppsFlyerProvider provider =
                ServiceManager.getInstance().getSingleProvider(AppsFlyerProvider.class);

        if(provider != null) {
            provider.onEvent(application, EVENT);
        }
    }

    /**上报留存 **/
    public static void onNextDayStart(Context context){
        if(!isInitialized()){
            logDebug("Appsflyer \u672a\u521d\u59cb\u5316\uff0c\u4e0d\u5165\u5e93\u4e8b\u4ef6");
            return;
        }

        logDebug("\u4e0a\u62a5\u7559\u5b58");
        AppsFlyerProvider provider =
                ServiceManager.getInstance().getSingleProvider(AppsFlyerProvider.class);

        if(provider != null) {
            provider.onEventNextDayStart(context);
        }
    }

    /**添加带参数的事件 **/
    public static void onEventWithParams(String EVENT,Map<String,Object> map){
        if(!isInitialized()){
            logDebug("Appsflyer \u672a\u521d\u59cb\u5316\uff0c\u4e0d\u5165\u5e93\u4e8b\u4ef6");
            return;
        }

        // map.toString() runs while building the log text, so a null map throws
        // NullPointerException here whether or not debug logging is on.
        logDebug("onEvent\u4e8b\u4ef6\u7edf\u8ba1:" + EVENT + " map:"+ map.toString());

        Application application = UserApp.curApp();
        AppsFlyerProvider provider =
                ServiceManager.getInstance().getSingleProvider(AppsFlyerProvider.class);

        if(provider != null) {
            provider.onEvent(application, EVENT, map);
        }
    }


    /**上报在线时长等级**/
    public static void onOnlineTimeLevel(int level){
        if(!isInitialized()){
            logDebug("Appsflyer \u672a\u521d\u59cb\u5316\uff0c\u4e0d\u5165\u5e93\u4e8b\u4ef6");
            return;
        }

        logDebug("\u4e0a\u62a5\u5728\u7ebf\u65f6\u957f\u7b49\u7ea7 level:" + level);

        AppsFlyerProvider provider =
                ServiceManager.getInstance().getSingleProvider(AppsFlyerProvider.class);

        if(provider != null) {
            provider.onEventOnLineTimeNum(level);
        }
    }

    private static boolean isInitialized(){
        return initialized;
    }

    /**更新 uninstall token，未初始化时也会继续调用**/
    public static void updateUninstallToken(String uninstallToken){
        // Unlike the other methods, this guard only logs; the token is still forwarded to the
        // provider before init.
        if(!isInitialized()) {
            logDebug("Appsflyer \u672a\u521d\u59cb\u5316\uff0cupdateServerUninstallToken \u65b9\u6cd5\u88ab\u8c03\u7528");
        }

        AppsFlyerProvider provider =
                ServiceManager.getInstance().getSingleProvider(AppsFlyerProvider.class);

        if(provider != null) {
            provider.updateServerUninstallToken(uninstallToken);
        }
    }

    /**上报广告点击 */
    public static void onAdClick(Context context, String eventName,int pLevel){
        if(!isInitialized()){
            logDebug("Appsflyer \u672a\u521d\u59cb\u5316\uff0c\u4e0d\u5165\u5e93\u4e8b\u4ef6");
            return;
        }
        logDebug("\u4e0a\u62a5\u5e7f\u544a\u70b9\u51fb\u6b21\u6570\u4e8b\u4ef6\u96c6 eventName:"+eventName+" pLevel:" +pLevel);
        // The level is appended to the name: eventName "ad_click" with pLevel 3 is sent as
        // "ad_click_3" through onEvent, which repeats the init check.
        onEvent(eventName+"_" +pLevel);
    }

    /**手动开启 Appsflyer 会话 **/
    public static void startLogSession(){
        if(!isInitialized()){
            logDebug("Appsflyer \u672a\u521d\u59cb\u5316\uff0cmanualStartLogSession\u4e8b\u4ef6\u4e0d\u901a\u77e5");
            return;
        }
        AppsFlyerProvider provider =
                ServiceManager.getInstance().getSingleProvider(AppsFlyerProvider.class);

        if(provider != null) {
            provider.manualStartLogSession();
        }
    }

    /**上报在线时长**/
    public static void onOnlineTime(Long liveTims,int DTIME){
        if(!isInitialized()){
            logDebug("Appsflyer \u672a\u521d\u59cb\u5316\uff0c\u4e0d\u5165\u5e93\u4e8b\u4ef6");
            return;
        }
        logDebug("\u83b7\u53d6\u5728\u7ebf\u65f6\u957f liveTims:" + liveTims + " DTIME:" + DTIME);

        AppsFlyerProvider provider =
                ServiceManager.getInstance().getSingleProvider(AppsFlyerProvider.class);

        if(provider != null) {
            // liveTims is a boxed Long and is passed on unchanged, so a null value reaches the
            // provider as null.
            provider.onEventOnLineTime(liveTims,DTIME);
        }
    }

    /**
     * All log lines from this class share one fixed tag.
     */
    protected static void logDebug(String msg) {
        LogUtils.debug("COM-AppsFlyerProvider", msg);
    }
}
