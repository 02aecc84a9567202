/*
 * Adapts a Maticoo interstitial to the shared interstitial adapter. startRequestAd reads the app
 * key and placement id from the config and initializes the SDK through MaticooInitManager. On
 * success it registers mInterstitialAdListener and loads the ad for that placement. The listener
 * forwards load, display, click and close events to the base class notify calls. isLoaded and
 * startShowAd find the ad by the stored mPid, so a request must set mPid first.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;

import config.AdPlatConfig;
import config.AdzConfig;
import app.ads.listener.InterstitialAdCallback;
import app.ads.AdLogger;

public class MaticooInterstitialAdapter extends InterstitialAdapter {
    public final static int ADPLAT_ID = 258;//标识广告ADPlatId
    private static final String TAG = "------ZMaticoo Interstitial ";
    /**
     * The placement id, taken from the second config value; it is null until startRequestAd parses
     * the config.
     */
    private String mPid;

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


    public MaticooInterstitialAdapter(Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialAdCallback row) {
        super(ctx, adzConfig, adPlatConfig, row);
    }

    /**
     * Relays SDK events to the base class; the placementId argument is not used, since this
     * adapter tracks only mPid.
     */
    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            String ertrMsg = "";
            if (error != null) {
                ertrMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + ertrMsg);

            notifyRequestAdFail(ertrMsg);
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            //广告展示失败，请检查广告的相关配置，并确保广告被正确加载
            String ertrMsg = "";
            if (error != null) {
                ertrMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + ertrMsg);
            // A failed display is followed by the same close notification as a normal dismiss.
            notifyShowAdError(0, ertrMsg);
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String placementId) {
            log("onAdClosed ");
            notifyCloseAd();
        }
    };

    @Override
    public boolean isLoaded() {
        // Readiness is looked up in the SDK by placement id, not on an object held here.
        return InterstitialAd.isReady(mPid);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The listener field is null afterwards, so a later loadInter on this instance would pass
        // null to setAdListener.
        InterstitialAd.destroy(mPid);
        mInterstitialAdListener = null;

    }


    @Override
    public boolean startRequestAd() {
        // ctx must be a live Activity; otherwise the request is refused before the config is read.
        if (ctx != null) {
            if (((Activity) ctx).isFinishing()) {
                return false;
            }
        } else {
            return false;
        }

        log("startRequestAd ");
        // adIdVals is "key,pid", so "k1,p9" gives mKey "k1" and mPid "p9". Fewer than two parts
        // fails, and extra parts are ignored.
        String adKeys[] = adPlatConfig.adIdVals.split(",");
        if (adKeys.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String mKey = adKeys[0];
        mPid = adKeys[1];

        // Init failure is not forwarded, so no load starts and this path sends no failure notice.
        MaticooInitManager.getInstance().initSDK(ctx, mKey, new SdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object object) {
                loadInter();
            }

            @Override
            public void onInitFail(Object object) {

            }
        });


        return true;
    }


    private void loadInter() {
        // The listener is registered before loadAd so that the load result callbacks reach it.
        InterstitialAd.setAdListener(mPid, mInterstitialAdListener);
        InterstitialAd.loadAd(mPid);
    }


    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx != null) {
            if (((Activity) ctx).isFinishing()) {
                return;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Readiness is checked again on the UI thread, and nothing happens when the ad
                    // is not ready.
                    if (isLoaded()) {
                        InterstitialAd.showAd(mPid);
                    }
                }
            });
        }
    }
}
