/*
 * Exposes the SDK through a process-wide singleton created on first use. init builds the default
 * configuration, sets its time zone to Asia/Shanghai, creates the client with upload callbacks and
 * attaches a properties provider. Later calls such as setSuperProperties, sendNow and getUserInfo
 * forward to that client; before init they only log an error or return null. The host supplies
 * data and upload decisions through the three nested interfaces.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import java.util.TimeZone;

import org.json.JSONObject;

import app.util.Logger2;

/**
 * Process-wide entry point that holds one UserInfoSdkInstance, built on the first init call.
 */
public class NewStatisticManager {
    private UserInfoSdkInstance client;
    private boolean debugEnabled;
    private JsonProvider jsonProvider;

    private static NewStatisticManager instance;


    public interface JsonProvider {
        JSONObject getJson();

    }


    /**
     * Double-checked creation. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating one.
     */
    public static NewStatisticManager getInstance() {
        if (instance == null) {
            synchronized (NewStatisticManager.class) {
                if (instance == null) {
                    instance = new NewStatisticManager();
                }
            }
        }
        return instance;
    }

    JSONObject fetchProvidedJson() {
        return jsonProvider != null ? jsonProvider.getJson() : null;
    }

    public void init(Context context, JsonProvider jsonProvider, final DataProvider provider, final UploadCallback uploadCallback, RemoteService backgroundService) {
        // The JSON provider is replaced on every call, even when the client already exists and the
        // rest of init is skipped.
        setJsonProvider(jsonProvider);
        if (client == null) {
            NDUserInfoConfig instance = NDUserInfoConfig.getDefaultInstance(context);// 建立配置实例
            instance.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));// 设置时区
            client = UserInfoSdkInstance.getInstance(instance,backgroundService,new UserInfoSdkInstance.SdkCallbacks() {
                @Override
                public void runUpload() {
                    if (uploadCallback != null) {
                        uploadCallback.upload();
                    }
                }

                @Override
                public boolean shouldAutoUpload() {
                    // With no callback, automatic upload is off. Otherwise the host's shouldUpload
                    // decides each time this is asked.
                    return uploadCallback != null && uploadCallback.shouldUpload();
                }

                @Override
                public int getUploadThreshold() {
                    // Both values are fixed and do not depend on the host callback.
                    return 60 * 1000;
                }

                @Override
                public int getUploadInterval() {
                    return 5;
                }

            });
            client.setPropertiesProvider(new UserInfoSdkInstance.PropertiesProvider() {
                @Override
                public JSONObject getProperties() {
                    // The host's DataProvider is consulted whenever the client calls this, not
                    // once at init.
                    return provider.getData();
                }
            });
            // Only the debugEnabled value at this moment matters, so setDebugEnabled has to be
            // called before the first init.
            if (debugEnabled) {
                client.checkAutoUpload();// 是否开启开发测试模式
            }

            Logger2.info("NDStatistic.NDUserInfoSdkInstance", "Current send server interval is == " + 60 + "(s)");
            Logger2.info("NDStatistic.NDUserInfoSdkInstance", "Current send server fail retry count is == " + 5);
        } else {
            Logger2.error("NDStatistic.NDUserInfoSdkInstance", "已经初始化SDK，请勿重复调用");
        }
    }

    public void setSuperProperties(JSONObject jsonObject) {
        if (client != null) {
            client.setSuperProperties(jsonObject);
        } else {
            Logger2.error("NDStatistic.NDUserInfoSdkInstance", "请勿在初始化之前调用此方法");
        }
    }


    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public void sendNow() {
        if (client != null) {
            client.flush();
        } else {
            Logger2.error("NDStatistic.NDUserInfoSdkInstance", "请勿在初始化之前调用此方法");
        }

    }

    public void setJsonProvider(JsonProvider jsonProvider) {
        this.jsonProvider = jsonProvider;
    }

    public JSONObject getUserInfo() {
        // This returns null until init has created the client.
        return client != null ? client.getSuperProperties() : null;
    }


    public interface DataProvider {
        JSONObject getData();
    }


    /**
     * shouldUpload backs shouldAutoUpload, and upload is what runUpload invokes.
     */
    public interface UploadCallback {
        boolean shouldUpload();

        void upload();
    }

}
