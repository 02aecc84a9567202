/*
 * Requests a Maticoo native ad and renders it as a banner inside the BannerAdapterBase container.
 * startRequestAd reads the app and slot ids, initialises the SDK on first use and starts a load
 * through lodeBanner. The listener keeps the loaded NativeAd and hands it to renderBannerView,
 * which builds a 100x56 dp media layout with title, description and call-to-action views. The
 * renderer is cached and the request reported as successful only after rendering succeeds, and
 * startShowBannerAd then attaches that cached view on the UI thread. onFinishClearCache drops the
 * listener, destroys the native ad and clears the cached views.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.video.VideoOptions;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdLogger;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.ads.listener.BannerCallback;
import render.NativeAdRenderer;
import com.common.common.utils.DisplayUtil;

public class MaticooNativeBannerAdapter2 extends BannerAdapterBase {


    private static final String TAG = "------ZMaticoo NativeBanner ";
    /**
     * Holds the last loaded native ad so that onFinishClearCache can destroy it.
     */
    private NativeAd mNativeAd;
    public static final int ADPLAT_ID = 259;

    public MaticooNativeBannerAdapter2(ViewGroup viewGroup, Context context, AdPlatConfig2 mAdzConfig, AdPlatConfig pm, BannerCallback adsListener) {
        super(viewGroup, context, mAdzConfig, pm, adsListener);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------ZMaticoo NativeBanner " + msg);

    }

    private NativeAdRenderer mNativeBannerView;
    /**
     * Set by a successful render, and the only view that startShowBannerAd adds.
     */
    private NativeAdRenderer cacheBannerView = null;
    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId, NativeAd nativeAd) {
            // The ad is stored before rendering; request success is reported later, from the
            // render callback, not here.
            if (nativeAd != null) {
                mNativeAd = nativeAd;
                log("onAdLoadSuccess ");
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error adError) {
            String errMsg = "";
            if (adError != null) {
                errMsg = "errcode: " + adError.getCode() + " errMsg: " + adError.getMessage();
            }
            log("onAdLoadFailed " + errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onAdDisplayed(String placementId) {

            log("onAdDisplayed ");
            // The SDK's display callback is what reports the impression for this adapter.
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error adError) {
            log("onAdDisplayFailed ");
            notifyShowAdError(adError.getCode(), adError.getMessage());
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();

        }

        @Override
        public void onAdClosed(String i) {

        }
    };

    private void lodeBanner(String mSlotId) {
        // The requested ad size of 100x56 matches the 100x56 dp media area set in
        // renderBannerView; the required asset list comes from MaticooInitManager.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(MaticooInitManager.getInstance().getElementList())//set the assets you need to get
                .setLoadListener(mNativeAdListener).build();

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();//Global Settings Video
        AdLoader loader = new AdLoader.Builder(ctx, mSlotId)
                .setNativeAdOptions(adOptions)
                .setVideoOptions(videoOptions)
                .build();

        // Results arrive asynchronously through mNativeAdListener.
        loader.loadAd();

    }


    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so an Activity context is required.
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        log("startRequestAd ");
        String adidStr = adPlatConfig.adIdVals;
        String[] adidArr = adidStr.split(",");
        // adIdVals must be "appId,slotId"; e.g. "a1,s9" loads slot "s9", while fewer than two
        // parts refuses the request.
        if (adidArr.length < 2) {
            log("参数配置错误 ");
            return false;
        } else {
            String appid = adidArr[0];
            String mSlotId = adidArr[1];
            // On a request made before the SDK is ready, initialisation starts and the request
            // fails; later requests load once init is done.
            if (!MaticooInitManager.getInstance().isInit()) {
                MaticooInitManager.getInstance().initSDK(ctx, appid, null);
                return false;
            }
            lodeBanner(mSlotId);
        }
        return true;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If rendering never succeeded there is no cached view, and show does nothing.
                if (cacheBannerView != null) {
                    addAdView(cacheBannerView);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        mNativeAdListener = null;
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (cacheBannerView != null) {
            cacheBannerView = null;
        }

    }

    private void renderBannerView(NativeAd ad) {
        // A render that starts after the request has timed out is abandoned, and neither success
        // nor failure is reported.
        if (isTimeOut)
            return;
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        NativeAdView adViewLayout = new NativeAdView(ctx);
        adViewLayout.setNativeAd(ad);

        MediaView mMediaView = new MediaView(ctx);
        mMediaView.setMediaContent(ad.getMediaContent());
        TextView mTitle = new TextView(ctx);
        TextView mDes = new TextView(ctx);
        TextView ctaTextView = new TextView(ctx);
        // Each text from the ad is paired with a new TextView for the renderer to fill, and the
        // media area is fixed at 100x56 dp converted to pixels.
        NativeAdRenderer.NativeAdRendererBuilder nativeBuilder = new NativeAdRenderer.NativeAdRendererBuilder()
                .setRenderType(1)
                .setNativeAdLayout(adViewLayout)
                .setMediaView(mMediaView)
                .setTitle(ad.getHeadline())
                .setTitleView(mTitle)
                .setDesc(ad.getBody())
                .setDescView(mDes)
                .setCtaText(ad.getCallToAction())
                .setActionView(ctaTextView)
                .setMediaLayoutType(1)
                .setMediaH(DisplayUtil.dpToPx(ctx, 56.0F))
                .setMediaW(DisplayUtil.dpToPx(ctx, 100.0F));

        NativeAdRenderer build = nativeBuilder.build(ctx);
        build.render(new NativeAdRenderer.RenderListener() {
            @Override
            public void onRenderSuccess(NativeAdRenderer adInfo) {
                // The rendered view is cached first so that registerViewForInteraction can bind
                // clicks on the title, description and call-to-action views, together with the
                // media view, before success is reported.
                cacheBannerView = adInfo;
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(mTitle);
                clickViewList.add(mDes);
                clickViewList.add(ctaTextView);
                ad.registerViewForInteraction(cacheBannerView, mMediaView, clickViewList);
                log("onRenderSuccess ");
                notifyRequestAdSuccess();
            }

            @Override
            public void onRenderFail(String errMsg) {
                // A render failure fails the request, so no view is cached for show.
                notifyRequestAdFail(errMsg);
                log("onRenderFail " + errMsg);
            }
        });
    }
}
