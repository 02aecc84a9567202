/*
 * Loads and shows a Unity Ads 320x50 banner. startRequestAd reads a "gameId,placementId" pair; if
 * the SDK is not yet initialized it starts initialization and returns false, and otherwise it
 * creates a BannerView and loads it. The listener keeps the loaded view in loadAdView and reports
 * the result, unless a timeout has already occurred. startShowBannerAd adds that view on the UI
 * thread, and onFinishClearCache detaches the listener and destroys the banner.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import app.ads.listener.BannerCallback;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.ads.AdLogger;

/**
 * Describeï¼š Unity Banner
 */

public class UnityBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 642;
    private String placementId = null;

    /**
     * Shared by each banner created in startRequestAd until onFinishClearCache nulls it.
     */
    private BannerView.IListener mUnityBannerListener = new BannerView.Listener() {
        @Override
        public void onBannerClick(BannerView bannerView) {
            log("onUnityBannerClick :");
            notifyClickAd();
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            // load timeout
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onUnityBannerUnloaded :");
            notifyRequestAdFail(bannerErrorInfo.errorMessage);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
            log("onBannerLeftApplication :");
            // Leaving the application is reported as a click, the same as onBannerClick.
            notifyClickAd();
        }

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            // load timeout
            if (isTimeOut) {
                return;
            }

            if (ctx == null || ((Activity) ctx).isFinishing() || bannerView == null) {
                return;
            }
            log("onUnityBannerLoaded \u8bf7\u6c42\u6210\u529f:");
            // The loaded view is kept for startShowBannerAd; it is the same object as mBannerView.
            loadAdView = bannerView;

            notifyRequestAdSuccess();
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
            log("onBannerShown :");
            notifyShowAd();
        }

    };

    private BannerView mBannerView;
    private BannerView loadAdView;

    public UnityBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig2 config2, AdPlatConfig config, BannerCallback callback) {
        super(viewGroup, context, config2, config, callback);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Unity Banner ";
        AdLogger.LogDByDebug(tag + msg);
    }

    @Override
    public void onFinishClearCache() {
        if (mUnityBannerListener != null) {
            mUnityBannerListener = null;
        }

        if (mBannerView != null) {
            // Detaching the listener before destroy keeps the destroyed view from delivering
            // further callbacks.
            mBannerView.setListener(null);
            mBannerView.destroy();
            mBannerView = null;
        }

        if (loadAdView != null) {
            loadAdView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        String[] ids = adPlatConfig.adIdVals.split(",");
        // both the game id and the placement id are required
        if (ids.length < 2) {
            return false;
        }

        String gameId = ids[0];
        placementId = ids[1];

        // When not yet initialized, initialization starts and this round returns false; a later
        // call performs the load.
        if (!UnitySdkInitializer.getInstance().isInit()) {
            UnitySdkInitializer.getInstance().initSDK(ctx, gameId, null);
            return false;
        }

        log("\u5e7f\u544a\u5f00\u59cb\u8bf7\u6c42 placementId:" + placementId);
        // ctx must be an Activity for BannerView; the banner size is fixed at 320x50.
        mBannerView = new BannerView((Activity) ctx, placementId, new UnityBannerSize(320, 50));
        mBannerView.setListener(mUnityBannerListener);
        mBannerView.load();

        return true;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a banner that reported onBannerLoaded is added; otherwise nothing is shown.
                if (loadAdView != null) {
                    addAdView(loadAdView);
                }
            }
        });

    }

}
