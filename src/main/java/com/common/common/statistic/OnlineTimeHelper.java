/*
 * Reports usage-level events once the app's online time crosses thresholds listed in the
 * AppUserTimeConfig.json asset. reportOnlineTimeEvents parses the asset with Gson and picks the
 * pad list on large screens when that list is non-empty, otherwise the phone list. It restores the
 * number of thresholds already fired from the liveTimeUpedCount preference and registers a
 * ReportTaskCallback with AppBootstrap. Each tick reports usage time and fires at most one
 * threshold, saving the new count.
 */
package com.common.common.statistic;

import com.common.common.UserApp;
import android.content.Context;
import android.content.res.Configuration;

import app.onlinetime.AppBootstrap;
import app.onlinetime.TimeListener;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OnlineTimeHelper {
    private static String logTag = "COM-OnLineTimeHelper";


    /**
     * Masks the size bits of screenLayout, so only large and xlarge screens count as pads.
     */
    private boolean isPadScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Joins the lines without separators before Gson parses them; an IOException is printed and
     * gives null.
     */
    private OnLineTimeStatis readTimeConfig(){
        InputStreamReader ir = null;
        BufferedReader br = null;
        InputStream is = null;
        OnLineTimeStatis dataCfg = null;
        try {
            is = UserApp.curApp().getAssets().open("AppUserTimeConfig.json");
            ir = new InputStreamReader(is);
            br = new BufferedReader(ir);
            String readtxt="";
            String line="";
            while((line = br.readLine()) != null){
                readtxt+=line;
            }
            logInfo("解析配置数据成功："+readtxt);
            Gson gson = new Gson();
            dataCfg = gson.fromJson(readtxt, OnLineTimeStatis.class);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if(ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataCfg;
    }

    protected static void logInfo(String msg) {
        LogUtils.debug(logTag, msg);
    }

    private class ReportTaskCallback implements TimeListener {

        /**
         * cnt is the number of thresholds already fired in earlier sessions; it is compared only
         * with the list size and is not tied to particular items.
         */
        private ReportTaskCallback(ArrayList<OnLineTimeStatis.EventItem> eventList,int cnt){
             uploadedCount = cnt;
             events = eventList;
        }

        private ArrayList<OnLineTimeStatis.EventItem> events;
        private int uploadedCount;

        @Override
        public void onUsageTick(Long totalSeconds, int seconds) {
            StatisticHelper.reportAppUsage(totalSeconds, seconds);

            // 判断的条件是有剩余上报的数据没有上传完
            if(events.size() == uploadedCount){
                logInfo("数据已上报完成");
                return;
            }

            //判断时间是否属于界限初内
            for(OnLineTimeStatis.EventItem eventItem : events){
                // minTime is in minutes, and an item fires when its seconds fall in (totalSeconds
                // - seconds, totalSeconds]. Example: minTime 5 gives 300, and a tick with
                // totalSeconds 310 and seconds 60 covers (250, 310], so that item fires.
                double minTime = eventItem.getMinTime()*60.0;
                if( minTime > (totalSeconds-seconds) &&  minTime <= totalSeconds){
                    logInfo("捕获配置数据与当前在线时长一致开始统计");
                    List<String> eventList =  eventItem.getEvents();
                    for(String item : eventList){
                        // Each configured string is reported as an int level, with 0 passed to
                        // toInt as the fallback.
                        StatisticHelper.reportAppUseLevel(AdTagEncoder.toInt(item,0));
                    }
                    // The count is saved at once so the total survives a restart, and the break
                    // limits each tick to one item.
                    uploadedCount = uploadedCount+1;
                    PrefsStore.getInstance().putStringLegacy(UserApp.curApp(),
                        "liveTimeUpedCount", String.valueOf(uploadedCount));
                    logInfo("总上报的数量："+String.valueOf(uploadedCount));
                    logInfo("剩余报的数量："+String.valueOf( events.size()-uploadedCount));
                    break;
                }
            }
        }
    }

    /**
     * If the asset cannot be read, the list stays empty and the callback only reports usage time.
     */
    public void reportOnlineTimeEvents(Context context) {
        //读取配置数据
        OnLineTimeStatis dataCfg = readTimeConfig();
        ArrayList<OnLineTimeStatis.EventItem> events = new  ArrayList<OnLineTimeStatis.EventItem>();
        if(dataCfg != null){
            if(dataCfg.getPad() != null && !dataCfg.getPad().isEmpty() && isPadScreen(UserApp.curApp())){
                //如果是平板就用平板的配置数据
                logInfo("判断类型是平板，启用平板的配置数据");
                events =dataCfg.getPad();
            }else{
                //如果是手机就用手机的配置数据
                logInfo("判断类型是手机，启用手机的配置数据");
                events =dataCfg.getPhone();
            }

        }
        logInfo("配置的的数据条数："+String.valueOf(events.size()));
        //获取已上传的数量
        String uploadedCount = PrefsStore.getInstance().getStringLegacy(context,"liveTimeUpedCount","0");
        logInfo("已上传的数据条数："+uploadedCount);
        //注册在线时长监听，按配置上报
        AppBootstrap.getInstance().addListener(new ReportTaskCallback(events,Integer.valueOf(uploadedCount)));
    }
}
