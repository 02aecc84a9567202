/*
 * Singleton front for the ad provider: each call looks up the AdsManagerProvider through
 * ServiceManager on every call and forwards its arguments unchanged, so the helper itself keeps no
 * ad state. When no provider is registered, the void calls do nothing and every is...Ready check
 * returns false, so callers can test readiness before they ask for a show without first checking
 * that ads exist.
 */
package com.common.common.helper;

import android.app.Application;
import android.content.Context;

import com.common.route.ads.AdsManagerProvider;

import app.core.ServiceManager;

/**
 * 广告入口：启动任务与游戏经由这里调用已注册的 AdsManagerProvider；没有注册时什么也不做
 */
public class AdsManagerHelper {
    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AdsManagerHelper instance;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building their own instance.
     */
    public static AdsManagerHelper getInstance() {
        if (instance == null) {
            synchronized (AdsManagerHelper.class) {
                if (instance == null) {
                    instance = new AdsManagerHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no AdsManagerProvider is registered, which is why every method below
     * checks for null before calling it.
     */
    private AdsManagerProvider provider() {
        return ServiceManager.getInstance().getSingleProvider(AdsManagerProvider.class);
    }

    public void initAdsInAllProcess(Application application) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.initAdsInAllProcess(application);
        }
    }

    public void initAds(Context context) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.initAds(context);
        }
    }

    public void initAdsAfterColdLaunch(Context context) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.initAdsAfterColdLaunch(context);
        }
    }

    public void onEnterGame(String gameName) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.onEnterGame(gameName);
        }
    }

    public void modeLevel(String eventName, String levelName) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.modeLevel(eventName, levelName);
        }
    }

    /**
     * pos, autoClose and disTop pass straight through; the helper never checks or changes them, so
     * their meaning and valid range are up to the provider.
     */
    public void showBanner(int pos, boolean autoClose, int disTop) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showBanner(pos, autoClose, disTop);
        }
    }

    public void hiddenBanner() {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.hiddenBanner();
        }
    }

    public void showCollaspBanner(int pos, int disTop) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showCollaspBanner(pos, disTop);
        }
    }

    public void hiddenCollaspBanner() {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.hiddenCollaspBanner();
        }
    }

    public void showBanner3(int pos, int disTop) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showBanner3(pos, disTop);
        }
    }

    public void hiddenBanner3() {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.hiddenBanner3();
        }
    }

    public boolean isInterstitialReady(String name) {
        AdsManagerProvider provider = provider();
        // With no provider, the && stops before the call and the answer is false, so a missing
        // provider reads as "not ready".
        return provider != null && provider.isInterstitialReady(name);
    }

    public void showInterstitial(String name) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showInterstitial(name);
        }
    }

    public boolean isVideoReady() {
        AdsManagerProvider provider = provider();
        return provider != null && provider.isVideoReady();
    }

    /**
     * videoFlag is passed on untouched; the same holds for the insert and custom video calls
     * below.
     */
    public void showVideo(int videoFlag) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showVideo(videoFlag);
        }
    }

    public boolean isInsertVideoReady() {
        AdsManagerProvider provider = provider();
        return provider != null && provider.isInsertVideoReady();
    }

    public void showInsertVideo(int videoFlag) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showInsertVideo(videoFlag);
        }
    }

    public boolean isCustomVideoReady() {
        AdsManagerProvider provider = provider();
        return provider != null && provider.isCustomVideoReady();
    }

    public void showCustomVideo(int videoFlag) {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showCustomVideo(videoFlag);
        }
    }

    public boolean isIconReady() {
        AdsManagerProvider provider = provider();
        return provider != null && provider.isIconReady();
    }

    public void showIcon() {
        AdsManagerProvider provider = provider();
        if (provider != null) {
            provider.showIcon();
        }
    }
}
