/*
 * Wraps the IronSource SDK in one process-wide instance that runs in one of two exclusive modes,
 * chosen by whichever init method is called first: mediation through initIronsourceJhSDK, or
 * demand-only through initPlatforSDK. Once initMode is set, the other init method refuses.
 * Mediation init is started once; callers that arrive while it is running are queued in
 * listenerList and told of success together. After success, EEA consent is applied and the ad
 * quality SDK is started. In demand-only mode, loads register a weakly held listener per instance
 * ID. intersListener and videoListener then forward SDK events to that listener, and the entry
 * frees the ID for a new load once it is removed.
 */
package com.ads.adapters;

import com.common.common.UserAppHelper;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.ads.AdUtils;
import app.ads.AgeRestrictionChecker;
import com.common.common.utils.DevicesUtils;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Both init paths and every demand-only call share the mutable fields below. Which of them hold
 * values depends on which init method has run.
 */
public class IronSourceManager extends SdkInitManager {


    /**
     * Holds the rewarded-video listener for each instance ID while its ad is loading, loaded or
     * showing. It stays null until initPlatforSDK runs, and load calls are rejected until then.
     */
    private ConcurrentHashMap<String, WeakReference<RewardedVideoAdListener>> availableInstances;
    private String mInstanceID = null;
    private IronSourceBannerLayout banner;

    /**
     * Does for interstitials what availableInstances does for rewarded video, and is also created
     * only by initPlatforSDK.
     */
    private ConcurrentHashMap<String, WeakReference<InterstitialAdListener>>
            availableInterstitialInstances;

    private static final String CHILD_DIRECTED_DATA_KEY = "is_child_directed";

    /**
     * Maps an ad unit string to its impression callback. It is created only when mediation init
     * starts.
     */
    private ConcurrentHashMap<String, ImpressionDataCallback> impressionDataMap;
    /**
     * Holds the callbacks waiting for mediation init to finish. It is a copy-on-write list, so
     * entries added while the completion loop runs do not disturb that loop.
     */
    private List<InitCallback2> listenerList;
    private static IronSourceManager instance = null;

    public static final int INIT_MODE_NONE = 0;
    public static final int INIT_MODE_MEDIATION = 1;
    public static final int INIT_MODE_DEMAND = 2;
    /**
     * Set by the first init method called and never reset, so the two modes cannot both be active.
     */
    private int initMode = INIT_MODE_NONE;

    private boolean isIronsourceMediationInit = false;
    /**
     * True from the moment mediation init starts until onInitializationComplete, so a second
     * caller queues its listener instead of starting init again.
     */
    private boolean isIronsourceMediationIniting = false;


    /**
     * Uses double-checked locking, so only the first caller to pass the inner null check builds
     * the instance.
     */
    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }


    private IronSourceManager() {
        TAG = "IronsourceInitManager ";
        listenerList = new CopyOnWriteArrayList<>();

    }

    /**
     * In demand-only mode this returns at once and never calls the listener. Otherwise the
     * listener is called immediately if init is done, or queued to be called on completion.
     */
    public void initIronsourceJhSDK(Context ctx, String appkey, InitCallback2 listener) {

        if (initMode == INIT_MODE_DEMAND) {
            log(" ironsource已经初始化 initMode " + initMode);
            isIronsourceMediationInit = false;
            return;
        }
        // The mode is claimed before init completes, so initPlatforSDK fails from this point even
        // if mediation init is still running.
        initMode = INIT_MODE_MEDIATION;
        if (isIronsourceMediationInit) {
            log(" ironsource聚合 已经初始化完成 ");
            if (listener != null)
                listener.onInitSuccess();
        } else {
            // Only the first caller starts SDK init. Later callers reach the else branch at the
            // end and just queue their listener.
            if (!isIronsourceMediationIniting) {
                isIronsourceMediationIniting = true;

                if (listener != null)
                    listenerList.add(listener);
                log(" ironsource聚合 开始初始化 ");
                // A manual rewarded listener is installed before IronSource.init, and every one of
                // its callbacks is ignored.
                LevelPlayRewardedVideoManualListener rewardedVideoManualListener = new LevelPlayRewardedVideoManualListener() {

                    @Override
                    public void onAdReady(AdInfo adInfo) {
                    }

                    @Override
                    public void onAdLoadFailed(IronSourceError ironSourceError) {
                    }

                    @Override
                    public void onAdOpened(AdInfo adInfo) {
                    }

                    @Override
                    public void onAdClosed(AdInfo adInfo) {
                    }

                    @Override
                    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                    }

                    @Override
                    public void onAdClicked(Placement placement, AdInfo adInfo) {
                    }

                    @Override
                    public void onAdRewarded(Placement placement, AdInfo adInfo) {
                    }
                };
                IronSource.setLevelPlayRewardedVideoManualListener(rewardedVideoManualListener);

                // Created here, so registerImpressionDataListener only works after mediation init
                // has begun.
                impressionDataMap = new ConcurrentHashMap<>();
                //add a Impression Data listener
                ImpressionDataListener impressionDataListener = new ImpressionDataListener() {
                    @Override
                    public void onImpressionSuccess(ImpressionData impressionData) {
                        log("onImpressionSuccess " + impressionData.toString());
                        String key = impressionData.getAdUnit();
                        // Impressions whose ad unit is empty, or has no registered callback, are
                        // logged and dropped.
                        if (!TextUtils.isEmpty(key) && impressionDataMap.containsKey(key)) {
                            ImpressionDataCallback cb = impressionDataMap.get(key);
                            if (cb != null)
                                cb.onImpressionSuccess(impressionData);
                        }
                    }
                };
                IronSource.addImpressionDataListener(impressionDataListener);
                // ctx must be an Activity; any other Context throws ClassCastException at this
                // cast.
                IronSource.init((Activity) ctx, appkey, new InitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        log("ironsource聚合 onInitializationComplete");
                        isIronsourceMediationInit = true;
                        isIronsourceMediationIniting = false;
                        boolean isEEA = AdUtils.getInstance().isLocationEea(ctx);
                        boolean isAdPersonalized = AdUtils.getInstance().isAllowPersonalAds(ctx);
                        log("Ironsource GDPR是否位于欧盟：" + isEEA + " GDPR是否同意个性化广告：" + isAdPersonalized);
                        // Consent is set only for users located in the EEA: true if personalised
                        // ads are allowed, false if not. Outside the EEA, setConsent is not
                        // called.
                        if (isEEA) {
                            if (isAdPersonalized) {
                                IronSource.setConsent(true);
                            } else {
                                IronSource.setConsent(false);
                            }
                        }
                        // Every queued callback fires once. The list is then cleared, so callers
                        // arriving later take the already-initialised branch and are called
                        // directly.
                        for (InitCallback2 initCallback : listenerList) {
                            if (initCallback != null)
                                initCallback.onInitSuccess();
                        }
                        listenerList.clear();
                        // Ad quality init runs only after mediation init succeeds, and reuses the
                        // same context and app key.
                        initAdQualitySDK(ctx, appkey);
                    }
                }, IronSource.AD_UNIT.BANNER, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
            } else {
                if (listener != null)
                    listenerList.add(listener);
            }
        }
    }

    private void initAdQualitySDK(Context ctx, String appkey) {
        // The config uses the device ID as user ID, turns test mode off and logs errors only. Both
        // init-result callbacks are empty, so the outcome is not reported anywhere.
        ISAdQualityConfig config = new ISAdQualityConfig.Builder()
                .setUserId(DevicesUtils.getDeviceIdSafe())
                .setTestMode(false)
                .setLogLevel(ISAdQualityLogLevel.ERROR)
                .setAdQualityInitListener(new ISAdQualityInitListener() {
                    @Override
                    public void adQualitySdkInitSuccess() {
                    }

                    @Override
                    public void adQualitySdkInitFailed(ISAdQualityInitError error, String message) {
                    }
                })
                .build();
        IronSourceAdQuality.getInstance().initialize(ctx, appkey, config);
    }

    /**
     * Demand-only init. It refuses with a mode-mismatch failure once mediation init has been
     * requested, even if that init has not yet completed.
     */
    @Override
    public void initPlatforSDK(Context ctx) {
        if (initMode == INIT_MODE_MEDIATION) {
            log(" ironsource已经初始化 initMode " + initMode);
            OnInitFaile("模式不匹配");
            return;
        }

        initMode = INIT_MODE_DEMAND;
        // FIRSTID is passed where the SDK expects the app key, and all three ad units are enabled
        // in demand-only form.
        IronSource.initISDemandOnly(ctx, FIRSTID, IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
        IronSource.setISDemandOnlyInterstitialListener(intersListener);
        IronSource.setISDemandOnlyRewardedVideoListener(videoListener);
        // The same EEA consent rule as in mediation mode, applied right after init.
        boolean isEEA = AdUtils.getInstance().isLocationEea(ctx);
        boolean isAdPersonalized = AdUtils.getInstance().isAllowPersonalAds(ctx);
        if (isEEA) {
            if (isAdPersonalized) {
                IronSource.setConsent(true);
            } else {
                IronSource.setConsent(false);
            }
        }
        // Calling this again replaces both maps and drops every registered listener, which frees
        // all instance IDs.
        availableInstances = new ConcurrentHashMap<>();
        availableInterstitialInstances = new ConcurrentHashMap<>();
        // Success is reported as soon as the SDK calls return, without waiting for any SDK
        // callback.
        OnInitSuccess("");
    }

    @Override
    public void updatePrivacyStates() {
        // Pass coppa information to the IronSource SDK
        this.setChildDirected(AgeRestrictionChecker.isAgeRestrictedUser());
    }

    public void saveBannerInstance(@NonNull IronSourceBannerLayout banner) {
        this.banner = banner;
    }

    public IronSourceBannerLayout getBannerInstance() {
        return this.banner;
    }

    public void setBannerInstanceId(@NonNull String instanceId) {
        mInstanceID = instanceId;
    }

    public String getBannerInstanceId() {
        return mInstanceID;
    }

    public void setChildDirected(boolean childDirected) {
        // Sends the flag as the string "true" or "false" under the child-directed metadata key.
        IronSource.setMetaData(CHILD_DIRECTED_DATA_KEY, Boolean.toString(childDirected));
    }

    /**
     * Returns true when the map does not exist yet, when the ID has no entry, or when its listener
     * has been garbage-collected. Example: if instance "5" was loaded by a listener that is still
     * reachable and not yet closed, this returns false.
     */
    private boolean canLoadRewardedVideoInstance(@NonNull String zoneId) {
        if (availableInstances == null) {
            return true;
        }
        WeakReference<RewardedVideoAdListener> weakAdapter = availableInstances.get(zoneId);
        if (weakAdapter == null) {
            return true;
        } else return weakAdapter.get() == null;
    }

    public void loadRewardedVideo(@NonNull String instanceId, @NonNull RewardedVideoAdListener listener) {
        // The busy check runs first. When the map is still null it returns true, so the mode check
        // below is what rejects loads made before demand-only init. Both rejections use code 0.
        if (!canLoadRewardedVideoInstance(instanceId)) {
            String error = String.format("An ad is already loading for instance ID: %s", instanceId);
            listener.onAdFailedToLoad(0, error);
            return;
        }
        if (initMode == INIT_MODE_MEDIATION || availableInstances == null) {
            listener.onAdFailedToLoad(0, "模式不匹配");
            return;
        }


        // The listener is registered before loading, so SDK callbacks for this instance ID find it
        // in availableInstances.
        registerISRewardedVideoAdapter(instanceId, new WeakReference<>(listener));
        // Loads against the top Activity from UserAppHelper, cast to Activity.
        IronSource.loadISDemandOnlyRewardedVideo((Activity) UserAppHelper.getTopActivity(), instanceId);
    }

    /**
     * Only the listener that loaded the instance, compared with equals, may show it; any other
     * caller gets onAdFailedToShow with code 0. availableInstances is read without a null check,
     * so initPlatforSDK must have run first.
     */
    public void showRewardedVideo(
            @NonNull String instanceId,
            @NonNull RewardedVideoAdListener listener) {
        WeakReference<RewardedVideoAdListener> weakAdapter = availableInstances.get(instanceId);
        if ((weakAdapter != null) && (weakAdapter.get() != null) && listener.equals(weakAdapter.get())) {
            IronSource.showISDemandOnlyRewardedVideo(instanceId);
        } else {
            String error =
                    "IronSource adapter does not have authority to show this instance.";
            listener.onAdFailedToShow(0, error);
        }
    }

    /**
     * A listener that has already been collected is not registered, so the instance ID stays free.
     */
    private void registerISRewardedVideoAdapter(
            @NonNull String instanceId, @NonNull WeakReference<RewardedVideoAdListener> listener) {
        RewardedVideoAdListener rewardedVideoAdListener = listener.get();
        if (rewardedVideoAdListener == null) {
            return;
        }
        availableInstances.put(instanceId, listener);
    }

    /**
     * Becomes true only inside onInitializationComplete, not when init starts.
     */
    public boolean isIronsourceJhInit() {
        return isIronsourceMediationInit;
    }

    /**
     * Same rule as canLoadRewardedVideoInstance: a missing map, a missing entry or a collected
     * listener means the ID is free.
     */
    private boolean canLoadInterstitialInstance(@NonNull String zoneId) {
        if (availableInterstitialInstances == null) {
            return true;
        }
        WeakReference<InterstitialAdListener> weakAdapter =
                availableInterstitialInstances.get(zoneId);
        if (weakAdapter == null) {
            return true;
        }

        return weakAdapter.get() == null;
    }

    private void registerISInterstitialAdapter(
            @NonNull String instanceId, @NonNull WeakReference<InterstitialAdListener> listener) {
        InterstitialAdListener interstitialAdListener = listener.get();
        if (interstitialAdListener == null) {
            return;
        }
        availableInterstitialInstances.put(instanceId, listener);
    }

    /**
     * Replaces any earlier callback for the same key. impressionDataMap exists only after
     * mediation init has started.
     */
    public void registerImpressionDataListener(String key, ImpressionDataCallback cb) {
        impressionDataMap.put(key, cb);
    }

    public void loadInterstitial(
            @NonNull String instanceId,
            @NonNull InterstitialAdListener listener) {
        // Same check order as loadRewardedVideo: busy check first, then mode and map check.
        if (!canLoadInterstitialInstance(instanceId)) {
            String error = String.format("An ad is already loading for instance ID: %s", instanceId);
            listener.onAdFailedToLoad(0, error);
            return;
        }

        if (initMode == INIT_MODE_MEDIATION || availableInterstitialInstances == null) {
            listener.onAdFailedToLoad(0, "模式不匹配");
            return;
        }

        registerISInterstitialAdapter(instanceId, new WeakReference<>(listener));
        IronSource.loadISDemandOnlyInterstitial((Activity) UserAppHelper.getTopActivity(), instanceId);
    }

    /**
     * Unlike showRewardedVideo, this does not check which listener loaded the instance.
     */
    public void showInterstitial(
            @NonNull String instanceId) {
        IronSource.showISDemandOnlyInterstitial(instanceId);
    }

    public interface RewardedVideoAdListener {

        /**
         * Called when ad available.
         */
        void onRewardedVideoAdLoadSuccess(String instanceId);

        /**
         * Called when ad fails to load.
         */

        void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error);


        /**
         * Used for rejections raised by this manager itself rather than by the SDK, always with
         * code 0.
         */
        void onAdFailedToLoad(int code, String msg);

        /**
         * Called when ad opens.
         */
        void onRewardedVideoAdOpened(String instanceId);

        /**
         * Called when ad closes.
         */
        void onRewardedVideoAdClosed(String instanceId);


        /**
         * Called when user has completed video
         */
        void onRewardedVideoAdRewarded(String instanceId);

        /**
         * Called when ad fails to show
         */
        void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error);

        /**
         * Called by showRewardedVideo when this listener is not the one registered for the
         * instance.
         */
        void onAdFailedToShow(int code, String msg);

        /**
         * Called when user clicks ad.
         */
        void onRewardedVideoAdClicked(String instanceId);
    }

    public interface InterstitialAdListener {


        void onInterstitialAdReady(String instanceId);

        void onInterstitialAdLoadFailed(String instanceId, IronSourceError error);

        /**
         * Used for this manager's own rejections from loadInterstitial, always with code 0.
         */
        void onAdFailedToLoad(int code, String msg);

        void onInterstitialAdOpened(String instanceId);

        void onInterstitialAdClosed(String instanceId);

        void onInterstitialAdShowFailed(String instanceId, IronSourceError error);

        void onAdFailedToShow(int code, String msg);

        void onInterstitialAdClicked(String instanceId);
    }

    /**
     * Registered per ad unit through registerImpressionDataListener and called from the mediation
     * impression listener.
     */
    interface ImpressionDataCallback {
        void onImpressionSuccess(ImpressionData impressionData);
    }

    /**
     * Called once per queued registration when mediation init completes, or immediately if it has
     * already completed.
     */
    interface InitCallback2 {
        void onInitSuccess();
    }

    /**
     * Forwards demand-only interstitial events to the listener registered for the instance ID.
     * Load failure, close and show failure remove the entry and free the ID for a new load. Ready,
     * open and click keep it, so a loaded ad blocks reloading until it is closed.
     */
    public ISDemandOnlyInterstitialListener intersListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            WeakReference<InterstitialAdListener> weakAdapter =
                    availableInterstitialInstances.get(instanceId);
            if (weakAdapter != null) {
                InterstitialAdListener interstitialWeakAdapterAdapter = weakAdapter.get();
                if (interstitialWeakAdapterAdapter != null) {
                    interstitialWeakAdapterAdapter.onInterstitialAdReady(instanceId);
                }
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            WeakReference<InterstitialAdListener> weakAdapter =
                    availableInterstitialInstances.get(instanceId);
            if (weakAdapter != null) {
                InterstitialAdListener interstitialWeakAdapterAdapter = weakAdapter.get();
                if (interstitialWeakAdapterAdapter != null) {
                    interstitialWeakAdapterAdapter.onInterstitialAdLoadFailed(instanceId, ironSourceError);
                }
                // The entry is removed even when its listener was collected, which frees the ID.
                availableInterstitialInstances.remove(instanceId);
            }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            WeakReference<InterstitialAdListener> weakAdapter =
                    availableInterstitialInstances.get(instanceId);
            if (weakAdapter != null) {
                InterstitialAdListener interstitialWeakAdapterAdapter = weakAdapter.get();
                if (interstitialWeakAdapterAdapter != null) {
                    interstitialWeakAdapterAdapter.onInterstitialAdOpened(instanceId);
                }
            }
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            WeakReference<InterstitialAdListener> weakAdapter =
                    availableInterstitialInstances.get(instanceId);
            if (weakAdapter != null) {
                InterstitialAdListener interstitialWeakAdapterAdapter = weakAdapter.get();
                if (interstitialWeakAdapterAdapter != null) {
                    interstitialWeakAdapterAdapter.onInterstitialAdClosed(instanceId);
                }
                availableInterstitialInstances.remove(instanceId);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            WeakReference<InterstitialAdListener> weakAdapter =
                    availableInterstitialInstances.get(instanceId);
            if (weakAdapter != null) {
                InterstitialAdListener interstitialWeakAdapterAdapter = weakAdapter.get();
                if (interstitialWeakAdapterAdapter != null) {
                    interstitialWeakAdapterAdapter.onInterstitialAdShowFailed(instanceId, ironSourceError);
                }
                availableInterstitialInstances.remove(instanceId);
            }
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            WeakReference<InterstitialAdListener> weakAdapter =
                    availableInterstitialInstances.get(instanceId);
            if (weakAdapter != null) {
                InterstitialAdListener interstitialWeakAdapterAdapter = weakAdapter.get();
                if (interstitialWeakAdapterAdapter != null) {
                    interstitialWeakAdapterAdapter.onInterstitialAdClicked(instanceId);
                }
            }
        }
    };

    /**
     * Forwards demand-only rewarded events the same way. Only load failure, close and show failure
     * remove the entry; reward and click keep it.
     */
    public ISDemandOnlyRewardedVideoListener videoListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            WeakReference<RewardedVideoAdListener> weakAdapter =
                    availableInstances.get(instanceId);
            if (weakAdapter != null) {
                RewardedVideoAdListener rewardedVideoAdListener = weakAdapter.get();
                if (rewardedVideoAdListener != null) {
                    rewardedVideoAdListener.onRewardedVideoAdLoadSuccess(instanceId);
                }
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            WeakReference<RewardedVideoAdListener> weakAdapter =
                    availableInstances.get(instanceId);
            if (weakAdapter != null) {
                RewardedVideoAdListener rewardedVideoAdListener = weakAdapter.get();
                if (rewardedVideoAdListener != null) {
                    rewardedVideoAdListener.onRewardedVideoAdLoadFailed(instanceId, ironSourceError);
                }
                availableInstances.remove(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            WeakReference<RewardedVideoAdListener> weakAdapter =
                    availableInstances.get(instanceId);
            if (weakAdapter != null) {
                RewardedVideoAdListener rewardedVideoAdListener = weakAdapter.get();
                if (rewardedVideoAdListener != null) {
                    rewardedVideoAdListener.onRewardedVideoAdOpened(instanceId);
                }
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            WeakReference<RewardedVideoAdListener> weakAdapter =
                    availableInstances.get(instanceId);
            if (weakAdapter != null) {
                RewardedVideoAdListener rewardedVideoAdListener = weakAdapter.get();
                if (rewardedVideoAdListener != null) {
                    rewardedVideoAdListener.onRewardedVideoAdClosed(instanceId);
                }
                // Removing the entry on close lets the next loadRewardedVideo for this ID pass the
                // busy check.
                availableInstances.remove(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            WeakReference<RewardedVideoAdListener> weakAdapter =
                    availableInstances.get(instanceId);
            if (weakAdapter != null) {
                RewardedVideoAdListener rewardedVideoAdListener = weakAdapter.get();
                if (rewardedVideoAdListener != null) {
                    rewardedVideoAdListener.onRewardedVideoAdShowFailed(instanceId, ironSourceError);
                }
                availableInstances.remove(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            WeakReference<RewardedVideoAdListener> weakAdapter =
                    availableInstances.get(instanceId);
            if (weakAdapter != null) {
                RewardedVideoAdListener rewardedVideoAdListener = weakAdapter.get();
                if (rewardedVideoAdListener != null) {
                    rewardedVideoAdListener.onRewardedVideoAdClicked(instanceId);
                }
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            WeakReference<RewardedVideoAdListener> weakAdapter =
                    availableInstances.get(instanceId);
            if (weakAdapter != null) {
                RewardedVideoAdListener rewardedVideoAdListener = weakAdapter.get();
                if (rewardedVideoAdListener != null) {
                    rewardedVideoAdListener.onRewardedVideoAdRewarded(instanceId);
                }
            }
        }
    };

    public boolean isDemandMode() {
        return initMode == INIT_MODE_DEMAND;
    }

    public boolean isMediationMode() {
        return initMode == INIT_MODE_MEDIATION;
    }

    /**
     * Returns INIT_MODE_NONE (0) until one of the init methods has run.
     */
    public int getInitMode() {
        return initMode;
    }
}
