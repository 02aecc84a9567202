/*
 * Wraps a single NDAnalyticsSDK instance behind a lazily created singleton and forwards events,
 * user id, flush and pause calls to it. Setup runs through init or initSdk: the default NDConfig
 * is given a fixed time zone, normal cache mode and the debug flag, then the SDK is created with a
 * send policy and started. That policy reads bulk size and interval from optional providers,
 * falling back to the last values it cached. Calls made before the SDK exists are dropped, some
 * with a warning.
 */
package com.common.newstatistic;

import android.content.Context;

import com.common.newstatistic.utils.RemoteService;

import java.util.TimeZone;

import app.util.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsAgent {
    private NDAnalyticsSDK analyticsSdk;
    private PropertiesProvider propertiesProvider;
    /**
     * Created on first getInstance call using double-checked locking, so concurrent first callers
     * share one object.
     */
    private static StatisticsAgent instance = null;
    private boolean debugMode = false;
    private TimeSource timeSource;
    /**
     * Last interval and bulk size returned by the send policy; null until first queried, then used
     * as the fallback when no provider is set.
     */
    private Integer intervalTime;
    private Integer bulkSize;
    private IntervalProvider intervalProvider;
    private BulkSizeProvider bulkSizeProvider;

    public static StatisticsAgent getInstance() {
        if (instance == null) {
            synchronized (StatisticsAgent.class) {
                if (instance == null) {
                    instance = new StatisticsAgent();
                }
            }
        }
        return instance;
    }

    public void setTimeSource(TimeSource t) {
        timeSource = t;
    }

    /**
     * Disables the default config before initSdk fetches that same default instance again; reset
     * re-enables it.
     */
    public void init(Context context, PropertiesProvider propertiesProvider, RemoteService service) {

        NDConfig mConfig = NDConfig.getDefaultInstance(context);
        if (mConfig != null) {
            mConfig.disable();
        }

        initSdk(context, propertiesProvider, service);
    }

    /**
     * The properties provider is replaced on every call, even when the SDK already exists and the
     * rest of this method only logs a warning. If no default config is available, no SDK is
     * created and later track calls only warn.
     */
    public void initSdk(Context context, PropertiesProvider propertiesProvider, RemoteService service) {
        setPropertiesProvider(propertiesProvider);
        if (analyticsSdk == null) {
            NDConfig config = NDConfig.getDefaultInstance(context);
            if (config == null) {
                Logger2.warn("NDStatistic.NDStatisticsAgent",
                        "NDConfig initialized fail");
                return;
            }
            // 初始化时区设置
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            config.setTimeZone(timeZone);
            // 设置本地文件缓存模式
            config.setMode(NDConfig.ModeEnum.NORMAL);
            // 设置调试模式
            config.setDryRun(debugMode);
            // 执行初始化工作
            (analyticsSdk = NDAnalyticsSDK.create(config, service, new NDAnalyticsSDK.SendPolicy() {
                @Override
                public int getBulkSize() {
                    int bulkSize = 20; // 默认大小
                    if (bulkSizeProvider == null) {
                        if (StatisticsAgent.this.bulkSize == null) {
                            bulkSize = 20;
                        } else {
                            bulkSize = StatisticsAgent.this.bulkSize;
                        }
                    } else {
                        bulkSize = bulkSizeProvider.getBulkSize();
                    }

                    // The Integer field is unboxed here, so the comparison is by value; a log line
                    // appears only when the value changes.
                    if (StatisticsAgent.this.bulkSize == null || StatisticsAgent.this.bulkSize != bulkSize) {
                        Logger2.info("NDStatistic.NDStatisticsAgent",
                                "Current Send Server Bulk Size is == " + bulkSize);
                        StatisticsAgent.this.bulkSize = bulkSize;
                    }
                    return bulkSize;
                }

                @Override
                public int getIntervalMillis() {
                    int interval = 60 * 1000; // 默认间隔
                    if (intervalProvider == null) {
                        if (intervalTime == null) {
                            interval = 60 * 1000;
                        } else {
                            interval = intervalTime;
                        }

                    } else {
                        interval = intervalProvider.getInterval();
                    }
                    if (intervalTime == null || intervalTime != interval) {
                        Logger2.info("NDStatistic.NDStatisticsAgent",
                                "Current Send Server Interval Time is == " + interval + "(ms)");
                        intervalTime = interval;
                    }
                    return interval;
                }
            })).start();
        } else {
            Logger2.warn("NDStatistic.NDStatisticsAgent",
                    "已经初始化SDK，请勿重复调用");
        }
    }

    public void trackEvent(String event, JSONObject properties) {
        this.track(event, properties, null, false);
    }

    /**
     * Duration is stored as "_duration" in the caller's own JSONObject, and only when properties
     * is non-null. A JSONException is printed and the event is still sent, without the duration.
     */
    public void track(String eventName, JSONObject properties, Long duration, boolean isRealTime) {
        if (analyticsSdk != null) {

            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            analyticsSdk.track(eventName, properties, isRealTime);
        } else {
            Logger2.warn("NDStatistic.NDStatisticsAgent", "请勿在初始化之前调用此方法");
        }
    }

    public void trackAds(String type, JSONObject properties) {
        this.trackInternal("ADS", type, properties, null, false);
    }

    /**
     * Like track but passes a type as well; trackAds uses the event name "ADS".
     */
    public void trackInternal(String event, String type, JSONObject properties, Long duration, boolean isRealTime) {
        if (analyticsSdk != null) {

            if (properties != null && duration != null) {
                try {
                    properties.put("_duration", duration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            analyticsSdk.track(event, type, properties, isRealTime);
        } else {
            Logger2.warn("NDStatistic.NDStatisticsAgent", "请勿在初始化之前调用此方法");
        }
    }

    void setPropertiesProvider(PropertiesProvider propertiesProvider) {
        this.propertiesProvider = propertiesProvider;
    }

    /**
     * Returns null when no provider has been set.
     */
    JSONObject getProperties() {
        if (propertiesProvider != null) {
            return propertiesProvider.getProperties();
        }
        return null;
    }

    /**
     * Returns 0 when no time source has been set.
     */
    long currentTime() {
        if (timeSource != null) {
            return timeSource.getTime();
        }

        return 0;
    }

    /**
     * Re-enables the default config only; it does not recreate or restart the SDK.
     */
    public void reset(Context context) {
        NDConfig mConfig = NDConfig.getDefaultInstance(context);
        if (mConfig != null) {
            mConfig.enable();
        }
    }

    /**
     * Silently does nothing before initialisation, unlike setUserId, which logs a warning.
     */
    public void flush() {
        if (analyticsSdk != null) {
            analyticsSdk.flush();
        }
    }

    public void setUserId(String uid) {
        if (analyticsSdk != null) {
            analyticsSdk.setUserId(uid);
        } else {
            Logger2.warn("NDStatistic.NDStatisticsAgent", "请勿在初始化之前调用此方法");
        }

    }

    public void pause() {
        if (analyticsSdk != null) {
            analyticsSdk.pause();
        }
    }

    public void setIntervalProvider(IntervalProvider intervalProvider) {
        this.intervalProvider = intervalProvider;
    }


    public interface PropertiesProvider {
        JSONObject getProperties();
    }

    public interface TimeSource {
        long getTime();
    }

    public interface IntervalProvider {
        int getInterval();
    }

    public interface BulkSizeProvider {
        int getBulkSize();
    }

}
