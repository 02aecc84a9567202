/*
 * Keeps one statistics reporter per application context and configuration name, made through
 * getInstance, which also starts the quit service the first time a context is seen. Each instance
 * reads its enabled flag and super properties from its own preferences file, loaded in the
 * background, and sendReport builds a report from a PropertiesProvider's data, a uuid, a timestamp
 * and JSON from NewStatisticManager before handing it to an Uploader. flush and checkAutoUpload
 * drive sending, and the Uploader made in getInstance defers its upload decisions to the
 * SdkCallbacks.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.newstatistic.utils.RemoteService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.JsonDates;
import app.util.Logger2;
import app.util.ParseUtils;
import app.util.Validator;

class UserInfoSdkInstance {
    /**
     * Decisions the Uploader built in getInstance forwards to, so the host decides when and how
     * uploads happen.
     */
    public interface SdkCallbacks  {
        // 是否执行自动上报
        boolean shouldAutoUpload();
        //执行上报工作
        void runUpload();
        //获取自动上报的阈值
        int getUploadThreshold();
        //获取自动上报的延迟
        int getUploadInterval();
    }

    private final Uploader uploader;
    private NDUserInfoConfig config;
    /**
     * Registry keyed first by application context, then by config name; guarded by synchronizing
     * on this map in getInstance.
     */
    private static final Map<Context, Map<String, UserInfoSdkInstance>> instances = new HashMap<>();
    private static Future<SharedPreferences> prefsFuture;
    private static final PrefsLoader prefsLoader = new PrefsLoader();
    private static final String prefsName = ParseUtils.reverseString("ofniresudn.tsebodew.moc");
    private final CacheConfig.PrefsJson superProps;
    private SystemInformation tracker;
    private final CacheConfig.PrefsFlag enabledFlag;
    private PropertiesProvider propertiesProvider;

    /**
     * Supplies the per-report properties that sendReport copies under the "properties" key.
     */
    public static interface PropertiesProvider {
        JSONObject getProperties();
    }

    UserInfoSdkInstance(NDUserInfoConfig config) {
        this.config = config;
        // Shared across all instances and loaded once; when built through getInstance this check
        // runs under the instances lock.
        if (prefsFuture == null) {
            prefsFuture = prefsLoader.loadPrefs(this.config.appContext, prefsName);
        }

        // Per-instance file: base name, an underscore and the config name, so a config named
        // "main" gets its own file apart from other names.
        Future<SharedPreferences> instancePrefs =
                prefsLoader.loadPrefs(this.config.appContext, prefsName + "_" + this.config.name);

        // Flag and super properties share the same future, so both read one preferences file.
        this.enabledFlag = new CacheConfig.PrefsFlag(instancePrefs);
        this.superProps = new CacheConfig.PrefsJson(instancePrefs);

        this.tracker = SystemInformation.getInstance(config.appContext);

        // Runs during construction, so an override must rely only on values it captured, as the
        // one in getInstance does.
        this.uploader = createUploader(this.config.appContext);

        Logger2.info("NDStatistic.NDUserInfoSDK", String.format(Locale.CHINA,"NDUserInfoSDK Initialized with Version : %s, Launch Mode: %s",
                "2.4.3.2", config.getMode().name()));
    }

    public static UserInfoSdkInstance getInstance(final NDUserInfoConfig NDUserInfoConfig, final RemoteService remoteService, final SdkCallbacks callbacks) {
        if (NDUserInfoConfig == null) {
            Logger2.warn("NDStatistic.NDUserInfoSDK", "Cannot initial SDK instance with null config instance.");
            return null;
        }
        // The lock makes lookup and creation atomic, so two threads asking for the same context
        // and name get one instance.
        synchronized (instances) {
            Map<String, UserInfoSdkInstance> instanceMap = instances.get(NDUserInfoConfig.appContext);
            if (instanceMap == null) {
                instanceMap = new HashMap<>();
                instances.put(NDUserInfoConfig.appContext, instanceMap);
                NDQuitSafelyService.getInstance(NDUserInfoConfig.appContext).start();
            }

            UserInfoSdkInstance instance = instanceMap.get(NDUserInfoConfig.name);
            // A repeat call with the same context and name returns the existing instance, ignoring
            // the new remoteService and callbacks.
            if (instance == null) {
                instance = new UserInfoSdkInstance(NDUserInfoConfig) {
                    // Uploader that delegates its decisions to the supplied callbacks
                    @Override
                    protected Uploader createUploader(Context context) {
                        return new Uploader(context) {
                            @Override
                            protected boolean shouldAutoUpload() {
                                return callbacks.shouldAutoUpload();
                            }

                            @Override
                            protected RemoteService getRemoteService() {
                                return remoteService;
                            }

                            @Override
                            protected void runUpload() {
                                callbacks.runUpload();
                            }

                            @Override
                            protected int getUploadThreshold() {
                                return callbacks.getUploadThreshold();
                            }

                            @Override
                            protected int getUploadInterval() {
                                return callbacks.getUploadInterval();
                            }
                        };
                    }
                };
                instanceMap.put(NDUserInfoConfig.name, instance);
            }
            return instance;
        }
    }

    void sendReport(boolean isEvent) {
        // With no provider set, both objects stay empty and an empty report is still handed to the
        // uploader.
        JSONObject properties = new JSONObject();
        JSONObject sData = new JSONObject();
        try {
            if (propertiesProvider != null) {
                // 获取provider的数据
                JSONObject providerProperties = propertiesProvider.getProperties();
                if (providerProperties != null) {
                    // Provider data failing validation is dropped, but the report still gets its
                    // base fields.
                    if (Validator.isValid(providerProperties)) {
                        JsonDates.copyWithFormattedDates(providerProperties, properties);
                    }
                }
                sData.put("properties", properties);
                // 追加公共信息
                addBaseFields(sData);

                // Copied in after the base fields, so it is merged last into the report.
                JSONObject jb = NewStatisticManager.getInstance().fetchProvidedJson();
                if (jb!=null) {
                    JsonDates.copyWithFormattedDates(jb, sData);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        uploader.send(sData, this.config.name, isEvent);
    }

    public JSONObject getSuperProperties() {
        synchronized (superProps) {
            final JSONObject ret = superProps.get();
            return ret;
        }
    }

    public void setPropertiesProvider(PropertiesProvider provider) {
        // While disabled the provider is not stored, so it stays unset even after the instance is
        // enabled.
        if (isDisabled()) return;
        this.propertiesProvider = provider;
    }

    boolean isDisabled() {
        return !isEnabled();
    }

    public void flush() {
        if (isEnabled()) {
            sendReport(false);
        }
    }

    /**
     * When auto upload is due, flush first hands the current report to the uploader so runUpload
     * includes it; otherwise an upload is scheduled under this instance's name.
     */
    public void checkAutoUpload() {
        if (uploader.shouldAutoUpload()) {
            flush();
            Logger2.info("NDStatistic.NDUserInfoSDK", "Meet the conditions of 【 Auto Upload 】, Gonna upload Soon.");
            uploader.runUpload();
        } else {
            uploader.scheduleUpload(this.config.name);
        }
    }

    public boolean isEnabled() {
        return enabledFlag.get();
    }

    protected Uploader createUploader(Context context) {
        return Uploader.getInstance(context);
    }

    public void setSuperProperties(JSONObject superProperties) {
        if (isDisabled()) return;
        try {
            if (superProperties == null || !Validator.isValid(superProperties)) {
                // Bad input only raises NDDebugException in reportable mode; otherwise it is
                // silently ignored.
                if (config.isReportable()) {
                    throw new NDDebugException("Set super properties failed. Please refer to the SDK debug log for details.");
                }
                return;
            }
            // Read, merge and write under one lock so concurrent setters do not lose each other's
            // keys; new values are merged into the cached JSON.
            synchronized (superProps) {
                final JSONObject propCache = superProps.get();
                JsonDates.copyWithFormattedDates(superProperties, propCache);
                superProps.set(propCache);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    void addBaseFields(JSONObject sData) throws JSONException {
        String uuid = UUID.randomUUID().toString();
        // A new formatter per call, since SimpleDateFormat is not safe to share between threads;
        // the pattern gives millisecond precision in the config's time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        formatter.setTimeZone(this.config.getTimeZone());
        String sData_time = formatter.format(new Date());
        sData.put("report_type", 1);
        sData.put("_uuid", uuid);
        sData.put("_user_time", sData_time);
    }
}
