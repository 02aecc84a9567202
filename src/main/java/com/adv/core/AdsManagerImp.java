/*
 * Implements the game-facing ad service: every show, ready check and init step delegates to the
 * UnionAdsManager singleton, and the listener fields turn ad events into CallbackHandler calls to
 * the game. Startup runs in stages: initAdsInAllProcess prepares config and the splash SDK,
 * initAds with the Application starts the SDKs, and initAds with an Activity, also reached from
 * initAdsAfterColdLaunch on the main thread, creates the ad units once. The video show methods
 * record a flag and reset the reward state that videoListener later reads to report the outcome.
 */
package com.adv.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.common.common.UserAppHelper;

import com.common.route.ads.AdsManagerProvider;

import ads.manager.AdsManager2;
import ads.manager.UnionAdsManager;
import app.ads.AdLogger;
import app.ads.listener.BannerEventListener;
import app.ads.listener.IconListener;
import app.ads.listener.InterstitialListener;
import app.ads.listener.SplashListener;
import app.ads.listener.VideoListener;
import app.callback.CallbackHandler;
import config.AdPlatConfig2;
import config.AdRequest2;
import config.AdzConfig;
import config.IconConfig;
import config.SplashConfig;
import constant.AdConstants;
import request.AdRequestManager;

/**
 * 广告服务：读取广告位配置，经 UnionAdsManager 初始化 SDK 与各广告位，并把广告事件回传给游戏（CallbackHandler）
 */
public class AdsManagerImp implements AdsManagerProvider {
    private static final String TAG = "AdsManagerImp ";

    /**
     * Flag of the video last asked to show; every video callback reports this value, so it must be
     * set before the show call.
     */
    private int videoFlag;
    /**
     * Reset on each show, set on reward and read on close to decide whether a no-reward result is
     * sent.
     */
    private boolean videoRewarded;
    /**
     * Set by the first Activity passed to initAds and never reset, so ad units are created only
     * once per instance.
     */
    private boolean unitsInited;

    /**
     * Fetched on each call rather than cached; all ad operations go through it.
     */
    private AdsManager2 manager() {
        return UnionAdsManager.getInstance();
    }

    private void log(String msg) {
        AdLogger.LogD(TAG + msg);
    }

    @Override
    public void initAdsInAllProcess(Application application) {
        log("initAdsInAllProcess");
        // Config is set up with the Application before the splash SDK starts.
        AdRequestManager.getInstance().init(application);
        manager().initSplashSdk(application);
    }

    /**
     * With the Application the SDKs start; with an Activity the ad units are created in it.
     */
    @Override
    public void initAds(Context context) {
        log("initAds " + context);
        // Runs for any context type; a context that is neither Application nor Activity, or any
        // later Activity, gets only this step.
        AdRequestManager.getInstance().init(context.getApplicationContext());
        if (context instanceof Application) {
            manager().initAdsSdk((Application) context);
        } else if (context instanceof Activity && !unitsInited) {
            unitsInited = true;
            initUnits((Activity) context);
        }
    }

    /**
     * Creates each ad unit whose config exists, reading slots by index: splash 0 and 1 as cold and
     * hot splash, banner 0 to 2 as normal, collapsible and third banner, video 0 to 2 as reward,
     * insert and custom video. A missing config just skips that unit. All units of a type share
     * one listener field.
     */
    private void initUnits(Activity act) {
        AdRequestManager request = AdRequestManager.getInstance();
        SplashConfig splash = request.getSplashConfig(AdConstants.ADS_TYPE_SPLASH, 0);
        if (splash != null) {
            manager().initSplash(null, splash, act, splashListener);
        }
        SplashConfig hotSplash = request.getSplashConfig(AdConstants.ADS_TYPE_SPLASH, 1);
        if (hotSplash != null) {
            manager().initAndLoadHotSplash(null, hotSplash, act, splashListener);
        }
        AdPlatConfig2 banner = request.getBannerConfig(AdConstants.ADS_TYPE_BANNER, 0);
        if (banner != null) {
            manager().initBanner(banner, act, bannerListener, null);
        }
        AdPlatConfig2 collaspBanner = request.getBannerConfig(AdConstants.ADS_TYPE_BANNER, 1);
        if (collaspBanner != null) {
            manager().initCollaspBanner(collaspBanner, act, bannerListener, null);
        }
        AdPlatConfig2 banner3 = request.getBannerConfig(AdConstants.ADS_TYPE_BANNER, 2);
        if (banner3 != null) {
            manager().initBanner3(banner3, act, bannerListener, null);
        }
        // Interstitial slots are read from 0 until the first null; with configs at 0 and 2 but
        // none at 1, only slot 0 is created.
        for (int i = 0; ; i++) {
            AdzConfig inters = request.getIntersConfig(AdConstants.ADS_TYPE_INTERS, i);
            if (inters == null) {
                break;
            }
            manager().initInterstitial(inters, act, interstitialListener);
            // The same config also becomes a game-play interstitial, which showInterstitial uses
            // as a fallback.
            manager().initGamePlayInterstitial(inters, act, interstitialListener);
        }
        AdRequest2 video = request.getVideoConfig(AdConstants.ADS_TYPE_VIDEO, 0);
        if (video != null) {
            manager().initVideo(video, act, videoListener);
        }
        AdRequest2 insertVideo = request.getVideoConfig(AdConstants.ADS_TYPE_VIDEO, 1);
        if (insertVideo != null) {
            manager().initInsertVideo(insertVideo, act, videoListener);
        }
        AdRequest2 customVideo = request.getVideoConfig(AdConstants.ADS_TYPE_VIDEO, 2);
        if (customVideo != null) {
            manager().initCustomVideo(customVideo, act, videoListener);
        }
        IconConfig icon = request.getIconConfig(AdConstants.ADS_TYPE_ICON);
        if (icon != null) {
            manager().initIcon(icon, act, iconListener);
        }
    }

    /**
     * After the cold launch the game screen is up: the deferred SDKs start and the ad units are
     * created in the top activity, on the main thread.
     */
    @Override
    public void initAdsAfterColdLaunch(Context context) {
        log("initAdsAfterColdLaunch");
        // Posting to the main looper runs the work on the UI thread even when called from
        // elsewhere, and after the current call returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                manager().loadAdsFirstinit();
                Activity activity = UserAppHelper.getTopActivity();
                // With no usable top activity the units are not created here; unitsInited stays
                // false, so a later initAds with an Activity still creates them.
                if (activity != null && !activity.isFinishing()) {
                    initAds(activity);
                }
            }
        });
    }

    @Override
    public void onEnterGame(String gameName) {
        // Logged only, like modeLevel below.
        log("onEnterGame " + gameName);
    }

    @Override
    public void modeLevel(String eventName, String levelName) {
        log("modeLevel " + eventName + " " + levelName);
    }

    @Override
    public void showBanner(int pos, boolean autoClose, int disTop) {
        manager().showBanner(pos, autoClose, disTop);
    }

    @Override
    public void hiddenBanner() {
        manager().hiddenBanner();
    }

    @Override
    public void showCollaspBanner(int pos, int disTop) {
        // autoClose is always false for the collapsible banner, as for banner3 below.
        manager().showCollaspBanner(pos, false, disTop);
    }

    @Override
    public void hiddenCollaspBanner() {
        manager().hiddenCollaspBanner();
    }

    @Override
    public void showBanner3(int pos, int disTop) {
        manager().showBanner3(pos, false, disTop);
    }

    @Override
    public void hiddenBanner3() {
        manager().hiddenBanner3();
    }

    @Override
    public boolean isInterstitialReady(String name) {
        // Ready when either the normal or the game-play interstitial for this name is loaded.
        return manager().isInterstitialReady(name) || manager().isGamePlayInterstitialReady(name);
    }

    @Override
    public void showInterstitial(String name) {
        // The normal interstitial is preferred. When neither is ready, result 0 goes to the game
        // at once; result 1 comes later from interstitialListener.onShowAd.
        if (manager().isInterstitialReady(name)) {
            manager().showInterstitial(name);
        } else if (manager().isGamePlayInterstitialReady(name)) {
            manager().showGamePlayInterstitial(name);
        } else {
            log("showInterstitial not ready");
            CallbackHandler.getInstance().onShowInterstitialResult(0);
        }
    }

    @Override
    public boolean isVideoReady() {
        return manager().isVideoReady();
    }

    @Override
    public void showVideo(int videoFlag) {
        // Flag and reward state are set before the show call so callbacks fired during it see the
        // new flag; only the reward video passes the flag on, as a string name.
        startVideo(videoFlag);
        manager().showVideo(String.valueOf(videoFlag));
    }

    @Override
    public boolean isInsertVideoReady() {
        return manager().isInsertVideoReady();
    }

    @Override
    public void showInsertVideo(int videoFlag) {
        startVideo(videoFlag);
        manager().showInsertVideo();
    }

    @Override
    public boolean isCustomVideoReady() {
        return manager().isCustomVideoReady();
    }

    @Override
    public void showCustomVideo(int videoFlag) {
        startVideo(videoFlag);
        manager().showCustomVideo();
    }

    private void startVideo(int videoFlag) {
        // Overlapping shows share these fields, so the latest flag wins.
        this.videoFlag = videoFlag;
        this.videoRewarded = false;
    }

    @Override
    public boolean isIconReady() {
        return manager().isIconReady();
    }

    @Override
    public void showIcon() {
        manager().showIconAds();
    }

    /**
     * Of the banner events only clicks reach the game; the rest are logged.
     */
    private final BannerEventListener bannerListener = new BannerEventListener() {
        @Override
        public void onReceiveAdSuccess() {
            log("banner loaded");
        }

        @Override
        public void onReceiveAdFailed(String reason) {
            log("banner failed " + reason);
        }

        @Override
        public void onClickAd() {
            CallbackHandler.getInstance().onAdsClick(AdConstants.ADS_TYPE_BANNER);
        }

        @Override
        public void onCloseAd() {
            log("banner closed");
        }

        @Override
        public void onShowAd() {
            log("banner shown");
        }
    };

    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onReceiveAdSuccess() {
            log("interstitial loaded");
        }

        @Override
        public void onReceiveAdFailed(String reason) {
            log("interstitial failed " + reason);
        }

        @Override
        public void onCloseAd() {
            // Reported for normal and game-play interstitials alike, since both share this
            // listener.
            CallbackHandler.getInstance().onShowInterstitialClose();
        }

        @Override
        public void onClickAd() {
            CallbackHandler.getInstance().onAdsClick(AdConstants.ADS_TYPE_INTERS);
        }

        @Override
        public void onShowAd() {
            CallbackHandler.getInstance().onShowInterstitialResult(1);
        }
    };

    private final VideoListener videoListener = new VideoListener() {
        @Override
        public void onVideoAdLoaded() {
            log("video loaded");
        }

        @Override
        public void onVideoAdFailedToLoad(String reason) {
            log("video failed " + reason);
        }

        @Override
        public void onVideoStarted() {
            // Reports the flag recorded by startVideo, for reward, insert and custom video alike.
            CallbackHandler.getInstance().onVideoShow(videoFlag);
        }

        @Override
        public void onVideoRewarded(String name) {
            // Marked before the game callback so the later close does not also send result 0.
            videoRewarded = true;
            CallbackHandler.getInstance().onVideoFinished(videoFlag);
        }

        @Override
        public void onVideoAdClick() {
            CallbackHandler.getInstance().onAdsClick(AdConstants.ADS_TYPE_VIDEO);
        }

        /** A video closed before its reward reports result 0. */
        @Override
        public void onVideoAdClosed() {
            // Example: flag 3 rewarded gives onVideoFinished(3) and nothing more on close; closed
            // unrewarded gives notifyAfterVideo(3, 0).
            if (!videoRewarded) {
                CallbackHandler.getInstance().notifyAfterVideo(videoFlag, 0);
            }
            // Runs on every close, rewarded or not.
            manager().reportVideoBack();
        }

        @Override
        public void onVideoCompleted() {
            log("video completed");
        }
    };

    /**
     * Only splash clicks reach the game; load, show and close are only logged.
     */
    private final SplashListener splashListener = new SplashListener() {
        @Override
        public void onReceiveAdSuccess() {
            log("splash loaded");
        }

        @Override
        public void onReceiveAdFailed(String reason) {
            log("splash failed " + reason);
        }

        @Override
        public void onCloseAd() {
            log("splash closed");
        }

        @Override
        public void onClickAd() {
            CallbackHandler.getInstance().onAdsClick(AdConstants.ADS_TYPE_SPLASH);
        }

        @Override
        public void onShowAd() {
            log("splash shown");
        }
    };

    private final IconListener iconListener = new IconListener() {
        @Override
        public void onReceiveAdSuccess() {
            log("icon loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            log("icon failed " + error);
        }

        @Override
        public void onCloseAd() {
            log("icon closed");
        }

        @Override
        public void onClickAd() {
            // The click is reported to UnionAdsManager before the game is told.
            manager().reportIconClick();
            CallbackHandler.getInstance().onAdsClick(AdConstants.ADS_TYPE_ICON);
        }

        @Override
        public void onShowAd() {
            log("icon shown");
        }

        @Override
        public void onShowAdError(String error) {
            // Show errors are only logged; the game is not told.
            log("icon show error " + error);
        }
    };
}
