/*
 * Implements the Firebase routing interface, covering analytics events and user properties, Remote
 * Config fetching, and FCM data messages. Remote Config is set up once in fireConfigInit. After
 * that, fetchRemoteConfig reschedules itself through Handler delays: every 30 minutes after a
 * success, or after 5 seconds on failure, with a 30-minute pause once more than 10 failures pile
 * up. Message handling needs fcmInit to have created the processed-id list, and analytics calls do
 * nothing until firebaseInit has set the analytics instance. Both message entry points turn their
 * input into the same string map and pass it to handleFcmData, which deduplicates by message id
 * and publishes a JSON intent.
 */
package app.diagnostics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.PrefsStore;
import com.common.common.utils.AdTagEncoder;
import com.common.route.statistic.firebase.FirebaseProvider;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe 实现Firebase相关接口
 */
public class FirebaseProviderImpl implements FirebaseProvider {

    /**
     * Ids of FCM messages already handled. This list stays null until fcmInit runs, so
     * handleFcmData ignores every message before that call. The list is never cleared, so it grows
     * by one entry for each new message.
     */
    private List<String> processedMessageIds;
    private boolean testMode = false;
//                 远程配置
    private FirebaseRemoteConfig remoteConfig;
    private boolean fetchEnabled = false;
    private boolean isFetching = false;
    /**
     * In seconds: 30 * 60 = 1800, that is 30 minutes, the value given to the Remote Config
     * settings.
     */
    public long minFetchInterval = 30 * 60L;
    /**
     * Consecutive failed fetches. It is reset to 0 after a success and after the eleventh failure
     * schedules the long wait.
     */
    private int retryCount = 0;

//    统计类
    private FirebaseAnalytics analytics;


    @Override
    public void fcmInit() {
        processedMessageIds = new ArrayList<>();

        // The default 0 keeps FCM auto-init on. Only the exact value 1 for "disable_fcm" skips
        // enabling it.
        boolean disableFcm = AdTagEncoder.parseInt(com.common.common.OnlineConfig.getOnlineConfigParams("disable_fcm"),0) == 1;
        if (!disableFcm) {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        }
    }
    @Override
    public void fireConfigInit() {
        LogUtils.log("Fireconfig", "init begin");
        // The null check makes setup run once. Repeated calls only log, and they do not start
        // another fetch.
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().
                    setMinimumFetchIntervalInSeconds(minFetchInterval).build();
            if (testMode) {
                LogUtils.log("Fireconfig", "测试模式生效");
                minFetchInterval = 0;
            }
            remoteConfig.setConfigSettingsAsync(configSettings);
            fetchConfigSafely();
        }
        LogUtils.log("Fireconfig", "init end");
    }


    @Override
    public String getFireConfigValue(String key) {
        LogUtils.log("Fireconfig", "getFireConfigValue key:"+key);
        try {
            if(remoteConfig == null){
                return "";
            }
            // A value that begins with "#" loses that first character only; for example "#ff0000"
            // becomes "ff0000". Empty values and any exception give "".
            String string = remoteConfig.getString(key);
            if (TextUtils.isEmpty(string)) return "";
            if ( string.startsWith("#")) {
                string = string.substring(1);
            }
            return string;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    @Override
    public void firebaseInit(Context context) {

        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
        logDebug( "firebase 初始化完成");
        // These calls rely on analytics being set just above, because setUserProperty returns
        // early while it is null.
        setUserProperty("channel",ChannelUtil.getInstance().getChannel());
        setUserProperty("local", ChannelUtil.getInstance().getLocale());
        analytics.setUserId(DevicesUtils.getDeviceIdSafe());
    }


    private void logDebug(String msg) {

            LogUtils.logInfo("COM-FirebaseProvider", msg);

    }




    private void fetchConfigSafely() {
        try {
            fetchRemoteConfig();
        } catch (Exception e) { LogUtils.log("Fireconfig","获取参数异常");
        }
    }


    private void fetchRemoteConfig() throws Exception {
        // Guards against overlapping requests. The flag is set before the async call and cleared
        // first thing in the completion listener.
        if (isFetching) { LogUtils.log("Fireconfig","正在请求中莫急"); return; }
        isFetching = true;
        LogUtils.log("Fireconfig","开始请求");
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                setFetching(false);
                if (task.isSuccessful()) {
                    LogUtils.log("Fireconfig","获取谷歌在线参数成功");
                    setRetryCount(0);//同步成功，将重试次数置0
                    // For a successful task the result is true when newly fetched values were
                    // activated, and false otherwise.
                    setFetchEnabled(task.getResult());
                    // new Handler() uses the Looper of the thread this runs on. That thread is the
                    // main thread here, because a Task listener added without an executor runs
                    // there.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.log("Fireconfig","30分钟再同步");
                            triggerFetch();
                        }
                    }, 1800000L);
                    LogUtils.log("Fireconfig","30分钟再同步");
                } else {
                    incrementRetryCount();//统计同步失败次数
                    // Example: failures 1 through 10 each retry after 5 seconds. The 11th failure
                    // makes the count 11, which schedules one retry after 30 minutes and resets
                    // the count to 0.
                    if (getRetryCount() <= 10) {
                        LogUtils.log("Fireconfig","同步失败5秒后重试，重试次数："+getRetryCount());
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                triggerFetch();
                            }
                        }, 5000);
                    } else {
                        LogUtils.log("Fireconfig","失败重试次数大于10次，重试次数："+getRetryCount());
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                triggerFetch();
                            }
                        }, 1800000L);

                        LogUtils.log("Fireconfig","30分钟再同步");
                        setRetryCount(0);
                    }
                    LogUtils.log("Fireconfig","获取谷歌在线参数 failed. exception:"+task.getException().toString());
                }
            }
        });
    }

    private void setFetching(boolean flag) {
        this.isFetching = flag;
    }
    private int getRetryCount() {
        return this.retryCount;
    }
    private int incrementRetryCount() {
        return retryCount++;
    }
    private int setRetryCount(int v) {
        return retryCount = v;
    }
    private boolean setFetchEnabled(boolean v) {
        return fetchEnabled = v;
    }
    /**
     * The entry point for scheduled retries, going through the wrapper so that an exception from a
     * rescheduled fetch is logged, not thrown.
     */
    private void triggerFetch() {   fetchConfigSafely();}



    @Override
    public void setDMAConsent() {
    }

    /**
     * A bundle counts as an FCM payload only if it contains the "google.message_id" key. A null
     * bundle, or any other exception, gives false.
     */
    @Override
    public boolean isValidFCMBundle(Bundle intent) {
        try {
            if (intent.keySet().contains("google.message_id")) {
                return true;
            }
        } catch (Exception e) {}
        return false;
    }

    @Override
    public void onEventBundle(String eventID, Bundle data) {
        if (analytics == null) return;

            analytics.logEvent(eventID, data);
            logInfo( "firebase上报事件event_id：" + eventID + " 数据:" + data);
    }

    /**
     * Copies the map into a Bundle for onEventBundle. Each key loses one leading underscore
     * ("_level" becomes "level"), and null values are skipped. Integer, Long, Double, Float and
     * Boolean keep their types; everything else is stored as a string, with "unknow" as the
     * fallback.
     */
    @Override
    public void onEventMap(String eventID, Map<String, Object> data) {
        Bundle parameter = new Bundle();
        if (data != null) {
            Set  keys = data.keySet();
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                String key = (String)it.next();
                Object obj = data.get(key);
                if (key.startsWith("_")) key = key.replaceFirst("_", "");
                if (obj == null) continue;
                if (obj instanceof Integer) parameter.putInt(key, AdTagEncoder.toInt(obj));
                else if (obj instanceof Long) parameter.putLong(key, AdTagEncoder.toLong(obj));
                else if (obj instanceof Double) parameter.putDouble(key, AdTagEncoder.toDouble(obj));
                else if (obj instanceof Float) parameter.putFloat(key, AdTagEncoder.toFloat(obj));
                else if (obj instanceof Boolean) parameter.putBoolean(key, AdTagEncoder.toBoolean(obj));
                else if (obj instanceof String) parameter.putString(key, AdTagEncoder.toStringOrDefault(obj, "unknow"));
                else parameter.putString(key, AdTagEncoder.toStringOrDefault(obj, "unknow"));
            }
        }
        onEventBundle(eventID, parameter);
    }


    /**
     * The value always goes to analytics. It is also saved to preferences under the same key, but
     * only when no value is stored there yet, so the first value set stays in preferences.
     */
    @Override
    public void setUserProperty(String key, String value) {
        if (analytics == null) return;
        String cache = PrefsStore.getInstance().getString(key,"");
        if (TextUtils.isEmpty(cache)) {
            analytics.setUserProperty(key, value);
            PrefsStore.getInstance().putString(key, value);
            logInfo( "firebase设置用户属性：" + key + " 数据:" + value);

        }
        else {
            analytics.setUserProperty(key, value);
            logInfo( "firebase设置用户属性之前本地不存在，预发布临时开放上报" + key + " 数据:" + value);
        }
    }
    private void logInfo(String msg){
            LogUtils.log("COM-FirebaseProvider", msg);
    }

    private char marker = '1';



    /**
     * Wraps the message as JSON with the keys CM_TYPE, CM_ACTION and CM_DATAFEILD. org.json drops
     * a key whose value is null, so fields that were never set are left out.
     */
    private void dispatchCmMessage(CmMessage msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("CM_TYPE", msg.getType());
            json.put("CM_ACTION", msg.getAction());
            json.put("CM_DATAFEILD", msg.getDataField());
            String jsonmessage = json.toString();

            LogUtils.log("COM-FirebaseProvider","==jsonmessage=="+ jsonmessage);
            com.common.common.OnlineConfig.setGlobeIntent(""+ jsonmessage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Messages are handled once per message id. A repeated id, or a call before fcmInit, does
     * nothing. Without CM_TYPE, the id is recorded but nothing is dispatched.
     */
    private void handleFcmData(Map<String,String> data){
        String googleMessageId =  data.get("google.message_id");
        if (processedMessageIds != null && !processedMessageIds.contains(googleMessageId)) {
            processedMessageIds.add(googleMessageId);
            if (data.containsKey("CM_TYPE")) {
                CmMessage message = new CmMessage();
                message.setType(data.get("CM_TYPE"));
                if (data.containsKey("CM_ACTION")) {
                    message.setAction(data.get("CM_ACTION"));
                }
                if (data.containsKey("CM_DATAFEILD")) {
                    message.setDataField(data.get("CM_DATAFEILD"));
                }
                dispatchCmMessage(message);
            }
        }
    }

    /**
     * 处理广播逻辑
     */
    @Override
    public void receiveMessageFromBundle(Bundle extras_fdbt) {
        LogUtils.log("COM-FirebaseProvider","receiveMessageFromBundle");
        if (!isValidFCMBundle(extras_fdbt)) { return; }

        // String concatenation turns the stored id object into text. isValidFCMBundle has already
        // confirmed that the key is present.
        String googleMessageId = extras_fdbt.get("google.message_id") + "";
        Map<String, String> data = new HashMap<>();
        data.put("google.message_id", googleMessageId);
        // These casts assume the extras hold Strings. A missing key yields null and is left out of
        // the map.
        String CM_TYPE = (String) extras_fdbt.get("CM_TYPE");
        String CM_ACTION = (String) extras_fdbt.get("CM_ACTION");
        String CM_DATAFEILD = (String) extras_fdbt.get("CM_DATAFEILD");
        if (CM_TYPE != null) data.put("CM_TYPE", CM_TYPE);
        if (CM_ACTION != null) data.put("CM_ACTION", CM_ACTION);
        if (CM_DATAFEILD != null) data.put("CM_DATAFEILD", CM_DATAFEILD);
        handleFcmData(data);
        HashMap<String,Object> map = new HashMap<>();
        map.put("type","fcm");
        // Tap-through bundles are reported as "inactive", while receiveMessageFromRemoteMessage
        // reports "active". The event is sent even when handleFcmData dropped the message as a
        // duplicate.
        map.put("appState","inactive");
        com.common.common.OnlineConfig.onNewEvent("cm_message", map,new int[]{1});
    }


    /**
     * 处理前台message 回调
     */
    @Override
    public void receiveMessageFromRemoteMessage(Object remo) {
        LogUtils.log("COM-FirebaseProvider","receiveMessageFromRemoteMessage");
        RemoteMessage remoteMessage = (RemoteMessage) remo;
        String googleMessageId = remoteMessage.getMessageId();
        // A message without an id is dropped before deduplication and before the event report.
        if (googleMessageId == null) return;

        Map<String, String> data = remoteMessage.getData();
        Map<String, String> dataa = new HashMap<>();
        dataa.put("google.message_id", googleMessageId);
        String CM_TYPE = data.get("CM_TYPE");
        String CM_ACTION = data.get("CM_ACTION");
        String CM_DATAFEILD = data.get("CM_DATAFEILD");
        if (CM_TYPE != null) dataa.put("CM_TYPE", CM_TYPE);
        if (CM_ACTION != null) dataa.put("CM_ACTION", CM_ACTION);
        if (CM_DATAFEILD != null) dataa.put("CM_DATAFEILD", CM_DATAFEILD);
        handleFcmData(dataa);
        HashMap<String,Object> map = new HashMap<>();
        map.put("type","fcm");
        map.put("appState","active");
        com.common.common.OnlineConfig.onNewEvent("cm_message", map,new int[]{1});
    }

    //公共方法定义FCM类型
    static class CmMessage {
        private String type;
        private String action;
        private String dataField;

        public CmMessage() {
        }

        public String getDataField() {
            return dataField;
        }

        public void setDataField(String dataField) {
            this.dataField = dataField;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getType() {
            return type;
        }
    }
}
