/*
 * Ad module contract made up of init methods, game event hooks, and show calls for each ad type.
 * The banner kinds pair show with hide. Interstitial, video, insert video, custom video and icon
 * each pair a boolean readiness check with a show call.
 */
package com.common.route.ads;

import android.app.Application;
import android.content.Context;

import provider.PlatformBase;

/**
 * 广告服务：启动阶段初始化广告 SDK 与广告位，游戏调用展示各类广告
 */
public interface AdsManagerProvider extends PlatformBase {

    void initAdsInAllProcess(Application application);

    void initAds(Context context);

    void initAdsAfterColdLaunch(Context context);

    void onEnterGame(String gameName);

    void modeLevel(String eventName, String levelName);

    /** pos 1 底部、2 顶部 */
    void showBanner(int pos, boolean autoClose, int disTop);

    void hiddenBanner();

    /**
     * Takes pos and disTop like showBanner, but has no autoClose flag.
     */
    void showCollaspBanner(int pos, int disTop);

    void hiddenCollaspBanner();

    void showBanner3(int pos, int disTop);

    void hiddenBanner3();

    boolean isInterstitialReady(String name);

    void showInterstitial(String name);

    boolean isVideoReady();

    void showVideo(int videoFlag);

    boolean isInsertVideoReady();

    void showInsertVideo(int videoFlag);

    boolean isCustomVideoReady();

    void showCustomVideo(int videoFlag);

    boolean isIconReady();

    void showIcon();
}
