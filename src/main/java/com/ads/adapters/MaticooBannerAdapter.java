/*
 * Loads one Maticoo banner with auto refresh off and shows it on request. startRequestAd reads the
 * app key and ad unit id from adIdVals. If MaticooInitManager is not initialized, it starts
 * initialization and fails the request. Otherwise lodeBanner creates a BannerAd wired to the
 * shared mBannerAdListener. onBannerAdReady keeps the returned view in bannerView, and
 * startShowBannerAd attaches that view on the UI thread. onFinishClearCache removes and destroys
 * the BannerAd and drops the view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.ad.utils.error.Error;

import app.ads.AdLogger;

import app.ads.listener.BannerCallback;

import config.AdPlatConfig;
import config.AdPlatConfig2;

public class MaticooBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_ID = 258;
    private static final String TAG = "------ZMaticoo Banner ";

    /**
     * Created anew on each lodeBanner call, and set to null once destroyed in onFinishClearCache.
     */
    private BannerAd mBannerAd;
    /**
     * View delivered by onBannerAdReady. Only this view is attached when showing.
     */
    private View bannerView;

    public MaticooBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, BannerCallback adsdkListener) {
        super(viewGroup, context, adzConfig, adPlatConfig, adsdkListener);
    }

    private void lodeBanner(String adUnitId) {
        BannerAdOptions options = new BannerAdOptions.Builder(adUnitId)
                .setAutoRefresh(false)
                .build();
        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd();
    }

    /**
     * A single listener serves every load. Load events that arrive after the timeout, or while the
     * Activity is finishing, are ignored.
     */
    private BannerAdListener mBannerAdListener = new BannerAdListener() {

        @Override
        public void onBannerAdReady(String tag, View view) {
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A ready callback without a view is reported as a request failure.
            if (view != null) {
                log("onBannerAdReady ");
                bannerView = view;
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdShow(String tag) {
            log("onBannerAdShow ");
        }

        @Override
        public void onBannerAdFailed(String tag, Error error) {
            if (isTimeOut) return;
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }

            log("onBannerAdFailed " + errMsg);
            // The error code and message are only logged, and the failure is reported with an
            // empty reason.
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdShowFailed(String tag, Error error) {
        }

        @Override
        public void onBannerAdClicked(String tag) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(String tag) {
        }
    };


    private void log(String msg) {
        String sb = adPlatConfig.platId + TAG +
                msg;
        AdLogger.LogDByDebug(sb);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // Removal and destroy happen only when both mBannerAd and rootView are set.
        if (mBannerAd != null && rootView != null) {
            rootView.removeView(mBannerAd);
            mBannerAd.destroy();
            mBannerAd = null;
        }

        if (bannerView != null){
            bannerView = null;
        }
    }

    @Override
    public boolean startRequestAd() {

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // adIdVals holds "appKey,adUnitId". Fewer than two entries fail the request.
        if (adIds.length < 2) {
            log("参数配置错误 ");
            return false;
        }

        String appKey = adIds[0];
        String adUnitId = adIds[1];

        boolean sdkIsInited = MaticooInitManager.getInstance().isInit();
        // Before the SDK is ready, this call only starts initialization with the app key and fails
        // the request. A later request loads.
        if (sdkIsInited == false) {
            MaticooInitManager.getInstance().initSDK(ctx, appKey, null);
            return false;
        }

        lodeBanner(adUnitId);
        return true;
    }


    private void showBannerView(View view) {
        // Detached from any earlier parent, because a View can have only one parent.
        if (view.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            viewGroup.removeView(view);
        }
        addAdView(view);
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
                // With no ready view, nothing is attached and notifyShowAd is not called.
                if (bannerView != null) {
                    showBannerView(bannerView);
                    notifyShowAd();
                }

            }
        });
    }
}
