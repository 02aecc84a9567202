/*
 * Singleton that follows the statistic events passed to report(). It keeps the latest game, mode,
 * level, difficulty, video name and last recorded event, and decides per user whether some event
 * groups are reported. report() updates per-key counters in the GAME_PARAM shared preferences,
 * writes them into the params as total_count and updates the tracked state. It then records the
 * event as the last one, unless a built-in group or the online last_event_filter list excludes it.
 * The reporting gates compare a stored per-user random number with a percentage from online
 * config, so a user stays in or out of a sample across launches.
 */
package com.common.common.statistic;

import com.common.common.UserApp;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.DisplayUtil;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EventFilter {

    private int difficulty = -1; //难度，模式、关卡游戏中取出
    private String gameName;    //游戏名称，事件中取
    private String videoName; //视频广告名称事件中取
    private String eventName;  //事件名称，直接从事件参数中取
    private HashMap<String, Object> eventParams;        //事件的参数

    private int modeLevel;      //玩法的关卡数，事件中取
    private String modeName;    // 事件中取
    private String mainGameName;//游戏的主名称，从AndroidManifest里取值
    private int userRatio = 0;//用户随机数，用于计算离散下发随机数值
    private List<String> filterList;//在线下发的事件过滤列表

    /**
     * Raw online string that filterList was parsed from; it lets a reload skip parsing when the
     * online value has not changed.
     */
    private String lastFilterString = "";

    /**
     * Volatile so that the double-checked locking in getInstance() hands other threads a fully
     * constructed instance.
     */
    private static volatile EventFilter instance;


    /**
     * Events in gamingEvents, payEvents, adEvents and appEvents are never stored as the last
     * event, whatever the online filter says.
     */
    private final List<String> gamingEvents = Arrays.asList("gaming", "mode_gaming", "level_gaming", "app_run",
        "ui_open", "ui_close", "element_use", "game_background");//玩法游戏时长事件
    /**
     * Used only by updateVideoName; video events can still be recorded as the last event.
     */
    private final List<String> videoEvents = Arrays.asList("video_show", "video_click", "video_play",
        "video_success", "video_unable", "video_noAds", "video_fail");//广告视频事件
    private final List<String> payEvents = Arrays.asList("pay_show", "pay_click", "pay_success", "pay_fail",
        "resume_request", "resume_success", "subscriptions_cancel", "subscriptions_over",
        "subscriptions_renew");//支付相关事件
    private final List<String> adEvents = Arrays.asList("dbt_ad_request", "ads_revenue", "dbt_ad_success",
        "dbt_ad_showTimeOut", "ad_success_duration", "dbt_ad_ApiAutoJumpTrack",
        "inters_show_level", "inters_click_level", "video_click_level", "Insertads_all",
        "Insertads_select", "Insertads_show", "Insertads_nonet", "Insertads_nonet_permission",
        "stay_ad", "stay_ads_show", "stay_ads_click", "stay_ads_destory", "stay_receiver",
        "stay_service", "staty_activity", "stay_permission");//广告相关事件
    private final List<String> appEvents = Arrays.asList("app_open", "start_act", "game_act", "app_home",
        "app_run_level", "app_close", "app_foreground", "app_background",
        "start_act_exception", "dbt_performance", "app_permisssion_agree", "get_config",
        "ads_revenue", "ads_user_value");

    /**
     * Refreshes difficulty only on the four start/continue events, with -1 passed to toInt as the
     * fallback; any other event leaves the previous value.
     */
    private void updateDifficulty(String event, HashMap<String, Object> params){
        if("start".equals(event) || "mode_start".equals(event) || "game_start".equals(event) ||
            "game_continue".equals(event)){
            difficulty = AdTagEncoder.toInt(params.get("mode_difficulty"), -1);
        }
    }

    /**
     * Parses the online filter again only when it is non-empty and differs from the last string
     * parsed. An empty or unchanged value keeps the current filterList, so an empty value does not
     * clear a filter already received.
     */
    private void loadLastEventFilter() {
        //设置在线的参数过滤
        String currentFilterString = OnlineConfig.getOnlineConfigParams(EVENT_FILTER);
        if(!TextUtils.isEmpty(currentFilterString) && !currentFilterString.equals(lastFilterString)){
            if(!TextUtils.isEmpty(currentFilterString)){
                try {
                    // Example: "a, b ,c" splits into ["a", " b ", "c"], and trimming gives ["a",
                    // "b", "c"], which contains() then matches exactly.
                    String[] filterArray = currentFilterString.split(",");
                    List<String> list = new ArrayList<>(Arrays.asList(filterArray));
                    //去除空格
                    for(int j =0; j<list.size(); j++){
                        String content = list.get(j);
                        list.set(j, content.trim());
                    }
                    filterList = list;
                    // Both fields are set only after the list is built, so an exception before
                    // this point leaves the old list and string in place.
                    lastFilterString = currentFilterString;
                    LogUtils.debug(TAG, "在线参数下发的last event过滤列表为 = " + filterList.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Private so that getInstance() is the only way to create the filter; it is loaded once here
     * and again on app_home and app_run events.
     */
    private EventFilter() {
        loadLastEventFilter();//从在线参数中加载
    }

    public static EventFilter getInstance() {
        if (instance == null) {
            synchronized (EventFilter.class) {
                if (instance == null) {
                    instance = new EventFilter();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the counter stored under key, defaulting to 0. Example: with 3 stored, increase true
     * saves 4 with apply() and returns 4, while increase false returns 3 without writing.
     */
    private int getEventCount(String key, boolean increase) {
        SharedPreferences sp = UserApp.curApp()
            .getSharedPreferences("GAME_PARAM", Context.MODE_PRIVATE);
        int currValue = sp.getInt(key, 0);
        if(increase) {
            currValue++;
            sp.edit().putInt(key, currValue).apply();
        }
        logDebug(key +" count:" + currValue);
        return currValue;
    }

    private void updateVideoName(String event, HashMap<String, Object> params){
        if(videoEvents.contains(event)){
            videoName = AdTagEncoder.toStr(params.get("video_name"));
        }
    }

    /**
     * Reloads the online filter first on app_home or app_run, then keeps the event and its params
     * only if the event is outside the four built-in groups and not in filterList. The map is kept
     * by reference, so later changes to it show through getEventParams().
     */
    private void filterAndRecordEvent(String event, HashMap<String, Object> params) {
        if("app_home".equals(event) || "app_run".equals(event)){
            loadLastEventFilter();
        }
        if(gamingEvents.contains(event) || payEvents.contains(event)|| adEvents.contains(event)
            || appEvents.contains(event)){

        }else{
            if(filterList!= null && filterList.contains(event)){
                //当前的事件命中需要过滤的事件，不进行记录
                LogUtils.debug("COM-StatisticFilter", "current event is filter by online filter, event = " + event);
            }else{
                eventName = event;
                eventParams = params;
            }
        }
    }

    private final static String TAG = "COM-StatisticFilter";
    private final static String EVENT_FILTER = "last_event_filter";

    private void logDebug(String msg) {
        LogUtils.debug(TAG, msg);
    }

    /**
     * Passes when the user's ratio is at most UIAndElementRatio, and an online value that toInt
     * turns into 0 blocks these events. Example: ratio 37 passes with 50 but not with 30.
     */
    public boolean isUiAndElementReportable() {
        //按在线下发的比例上报
        int raito = getUserRatio();
        String ratioString = OnlineConfig.getOnlineConfigParams("UIAndElementRatio");
        int onlineRatio = AdTagEncoder.toInt(ratioString, 0);
        logDebug("UIAndElementFilter,mRatio:" + raito + ",UIAndElementRatio:" + onlineRatio);
        if (onlineRatio == 0) {
            return false;
        }
        return raito <= onlineRatio;
    }

    public int getDifficulty() {
        return difficulty;
    }


    /**
     * A value of 0 means not loaded yet. The value is read from app_user_ratio; if that is also 0,
     * DisplayUtil.randomInt(1, 100) draws a new one and it is saved, so the user keeps the same
     * number on later launches.
     */
    public int getUserRatio() {
        if(userRatio == 0){
            //从本地存储中取出生成的随机数
            userRatio = PrefsStore.getInstance().getIntLegacy(UserApp.curApp(), "app_user_ratio", 0);
            if(userRatio == 0){
                userRatio = DisplayUtil.randomInt(1, 100);
                PrefsStore.getInstance().putIntLegacy(UserApp.curApp(), "app_user_ratio", userRatio);
            }
        }
        return userRatio;
    }

    /**
     * Reads MAIN_GAME_NAME from the application meta-data once and caches it, with an empty string
     * when the key is absent. If the lookup throws, the field stays null and the next call tries
     * again.
     */
    public String getMainGameName() {
        if(mainGameName == null) {
            try {
                ApplicationInfo applicationInfo = UserApp.curApp().getPackageManager()
                    .getApplicationInfo(UserApp.curApp().getPackageName(), PackageManager
                        .GET_META_DATA);
                mainGameName = applicationInfo.metaData.get("MAIN_GAME_NAME") == null ? "" :
                    AdTagEncoder.toStr(applicationInfo.metaData.get("MAIN_GAME_NAME"));
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        return mainGameName;
    }

    public String getModeName() {
        return modeName;
    }

    public int getModeLevel() {
        return modeLevel;
    }


    /**
     * Builds a new map from the tracked state, using "undefine" for a null or empty game or mode
     * name; mode_level is always present and is 0 until a level event sets it.
     */
    public HashMap<String, Object> buildGameParams(){
        HashMap<String, Object> param = new HashMap<>();
        if(!TextUtils.isEmpty(gameName)){
            param.put("game_name", gameName);
        }else{
            param.put("game_name", "undefine");
        }
        if(!TextUtils.isEmpty(modeName)){
            param.put("mode_name", modeName);
        }else{
            param.put("mode_name", "undefine");
        }
        param.put("mode_level", modeLevel);
        return param;
    }

    public HashMap<String, Object> getEventParams() {
        return eventParams;
    }

    /**
     * Same rule as isUiAndElementReportable, driven by AdReportRatio.
     */
    public boolean isAdReportable() {
        //按在线下发的比例上报
        int raito = getUserRatio();
        String ratioString = OnlineConfig.getOnlineConfigParams("AdReportRatio");
        int onlineRatio = AdTagEncoder.toInt(ratioString, 0);
        logDebug("AdReportRatio,mRatio:" + raito + ",AdReportRatio:" + onlineRatio);
        if (onlineRatio == 0) {
            return false;
        }
        return raito <= onlineRatio;
    }

    /**
     * Same rule, driven by GameBehaviorRatio; report() uses it for game_behavior events.
     */
    public boolean isGameBehaviorReportable() {
        //按在线下发的比例上报
        int raito = getUserRatio();
        String ratioString = OnlineConfig.getOnlineConfigParams("GameBehaviorRatio");
        int onlineRatio = AdTagEncoder.toInt(ratioString, 0);
        logDebug("GameBehaviorRatio,mRatio:" + raito + ",GameBehaviorRatio:" + onlineRatio);
        if (onlineRatio == 0) {
            return false;
        }
        return raito <= onlineRatio;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getGameName() {
        return gameName;
    }



    /**
     * ui_open, ui_close, element_use and game_behavior return the sampling result at once and skip
     * the state updates and recording below; every other event returns true. event must be
     * non-null, and for counted events params must be a non-null mutable map, because total_count
     * is put into it.
     */
    public boolean report(String event, HashMap<String, Object> params, int... supportEventModels) {
        if(event.equals("ui_open") || event.equals("ui_close") ||
            event.equals("element_use")){
            return isUiAndElementReportable();
        }else if("game_behavior".equals(event)) {
            return isGameBehaviorReportable();
        }else if(event.equals("start") || event.equals("gaming")){
            // String.valueOf turns a missing game_name into "null", which then serves as both the
            // counter key and the tracked game name.
            String gameName = String.valueOf(params.get("game_name"));
            boolean increaseFlag = event.equals("start");
            params.put("total_count", getEventCount(gameName, increaseFlag));
            if(increaseFlag) {
                // Starting a different game clears modeName and modeLevel; the first start (no
                // game yet) or the same game keeps them.
                if(this.gameName == null || this.gameName.equals(gameName)){

                }else{
                    //游戏名称不一致，此时相应的玩法重置
                    this.modeName = "";
                    this.modeLevel = 0;
                }
                this.gameName = gameName;
            }

        }else if(event.equals("mode_start") || event.equals("mode_gaming")){
            String gameName = String.valueOf(params.get("game_name"));
            String modeName = String.valueOf(params.get("mode_name"));
            // The key is game_mode, for example "farm_easy"; mode_start increments it and
            // mode_gaming only reads it.
            String key = TextUtils.isEmpty(gameName) ? "" : (gameName + "_" + modeName);
            boolean increaseFlag = event.equals("mode_start");
            params.put("total_count", getEventCount(key, increaseFlag));
            if(increaseFlag) {
                // A different mode name resets the level to 0; the game name is replaced without
                // resetting anything.
                if(this.modeName == null || this.modeName.equals(modeName)){

                }else{
                    //具体的玩法名称不一致，玩法等级重置
                    this.modeLevel = 0;
                }
                this.gameName = gameName;
                this.modeName = modeName;
            }

        }else if(event.equals("game_start") || event.equals("level_gaming")
            || event.equals("game_continue")){
            String gameName = String.valueOf(params.get("game_name"));
            String modeName = String.valueOf(params.get("mode_name"));
            int modeLevel = AdTagEncoder.toInt(params.get("mode_level"), 0);
            // The key joins the non-empty game and mode names with the level: game "farm", mode
            // "easy" and level 5 give "farm_easy_5", and two empty names give just "5".
            String key = TextUtils.isEmpty(gameName) ? "" : (gameName + "_");
            key += TextUtils.isEmpty(modeName) ? "" : (modeName + "_");
            key += modeLevel;
            boolean increaseFlag = event.equals("game_start");
            params.put("total_count", getEventCount(key, increaseFlag));
            // game_start and game_continue set game, mode and level together; level_gaming only
            // reads its counter.
            if(increaseFlag || event.equals("game_continue")) {
                this.gameName = gameName;
                this.modeName = modeName;
                this.modeLevel = modeLevel;
            }
        }

        updateVideoName(event, params);
        updateDifficulty(event, params);
        //满足条件时记录最近一次触发的事件
        if(StatisticHelper.shouldReport(1, supportEventModels)){
            filterAndRecordEvent(event, params);
        }
        return true;

    }

    /**
     * Unlike the other gates, toInt falls back to 100 here, so with no lower online value a ratio
     * from 1 to 100 passes; 0 still blocks.
     */
    public boolean isBuglyLoadAllInfoReportable() {
        //按在线下发的比例上报，默认全部
        int raito = getUserRatio();
        String ratioString = OnlineConfig.getOnlineConfigParams("BuglyLoadAllInfoRatio");
        int onlineRatio = AdTagEncoder.toInt(ratioString, 100);
        logDebug("buglyLoadAllInfoFilter,mRatio:" + raito + ",BuglyLoadAllInfoRatio:" + onlineRatio);
        if (onlineRatio == 0) {
            return false;
        }
        return raito <= onlineRatio;
    }
}
