/*
 * Shows a Vungle native ad, won through server-to-server bidding, as a banner. preLoadBid reads
 * the app id and placement id from config, starts SDK initialisation if needed and sends the SDK
 * bidding token. onBidResult keeps the returned markup, and startRequestAd loads a NativeAd with
 * it. The listener ignores load results that arrive after a timeout or once the activity is
 * finishing. startShowBannerAd renders the title, body, call-to-action and media into a
 * FrameLayout through NativeAdRenderer, registers the whole layout as clickable and adds it as the
 * ad view.
 */
package com.ads.adapters;

import com.common.common.UserApp;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import com.common.common.utils.DisplayUtil;
import com.common.common.utils.AdTagEncoder;

import app.ads.listener.BannerCallback;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.ads.AdLogger;
import bidding.BidRequest;
import bidding.BidResult;
import render.NativeAdRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VungleNativeBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_S2S_ID = 195;
    private static final String TAG = "------Vungle S2S Native Banner ";

    /**
     * Created in startRequestAd; unregistered and set to null in onFinishClearCache.
     */
    private NativeAd mNativeAd;

    /**
     * Null until onBidResult, so receiveBidResult skips the win or loss notice before a bid
     * arrives.
     */
    private BidResult resultBidder;

    /**
     * Built in renderBannerView and removed from rootView in onFinishClearCache.
     */
    private FrameLayout mBannerLayout;

    /**
     * Second config field, set by preLoadBid and used when startRequestAd builds the NativeAd.
     */
    private String placementId = null;

    /**
     * Bid markup from onBidResult, passed to NativeAd.load.
     */
    private String adMarkup;

    public VungleNativeBannerAdapter(ViewGroup viewGroup, Context ctx, AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig, BannerCallback adCallback) {
        super(viewGroup, ctx, adPlatConfig2, adPlatConfig, adCallback);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid" + ":" + adPlatConfig.adIdVals);
        // Layout is appId,placementId: "a,p" gives app id "a" and placement "p"; fewer than two
        // fields means no bid.
        String[] adsIds = adPlatConfig.adIdVals.split(",");
        if (adsIds.length < 2) {
            return null;
        }
        placementId = adsIds[1];
        // Initialisation is only started on this call, with the first field as app id; bidding
        // resumes on a later call once isInit is true.
        if (!VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().initSDK(ctx, adsIds[0], null);
            log(" vungle s2s not init");
            return null;
        }
        // The token is read with the application context, not with ctx.
        String bidToken = VungleAds.getBiddingToken(UserApp.curApp().getApplicationContext());
        // Unlike the MBridge adapters, no SDK version is sent, and instl is 0.
        return new BidRequest().setAppId(adsIds[0]).setPlacementId(placementId)
                .setPlatId(AdTagEncoder.encode(7))
                .setAdzTag(AdTagEncoder.encode(adPlatConfig.platId)).setInstl(0)
                .setToken(bidToken)
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        this.resultBidder = bidResult;
        // The markup must be stored before startRequestAd, which loads whatever adMarkup holds at
        // that time.
        adMarkup = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWinnerPrice, double winnerPrice, String lossAdnTagId, Map<String, Object> ext) {
        super.receiveBidResult(isWinnerPrice, winnerPrice, lossAdnTagId, ext);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinnerPrice, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, lossAdnTagId);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // Load is started on the calling thread, not posted to the UI thread as in the MBridge
        // adapters; results come back through mNativeAdListener.
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(mNativeAdListener);
        mNativeAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty title is the check that decides whether a loaded ad is rendered.
                if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                    renderBannerView();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        mNativeAdListener = null;
        if (rootView != null) {
            rootView.removeView(mBannerLayout);
        }
        if (mNativeAd != null) {
            // The views are unregistered before the reference is dropped.
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    public NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // Late results after a timeout or once the activity is finishing are dropped, so
            // nothing is reported twice or to a closing screen.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            // The impression callback is what reports the banner as shown.
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded ");
            // The creative id comes from the ad delivered by the callback, with "" used when it is
            // null.
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }
    };

    private void renderBannerView() {
        // The same MediaView goes to the renderer and to registerViewForInteraction, so the ad
        // registers the view that is actually rendered.
        MediaView mMvMedia = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);
        // Media is sized from 100 by 56 dp values through DisplayUtil.dpToPx.
        NativeAdRenderer nativeAdRenderer = new NativeAdRenderer.NativeAdRendererBuilder().setRenderType(1)
                .setNativeAdLayout(mBannerLayout)
                .setMediaView(mMvMedia)
                .setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(DisplayUtil.dpToPx(ctx, 56.0F))
                .setMediaW(DisplayUtil.dpToPx(ctx, 100.0F))
                .build(ctx);
        nativeAdRenderer.render(new NativeAdRenderer.RenderListener() {
            @Override
            public void onRenderSuccess(final NativeAdRenderer nadr) {
                log("onRenderSuccess ");
                // the whole banner layout is registered as the clickable area
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(mBannerLayout);
                // The media view and the whole banner layout are registered before the view is
                // added, so clicks anywhere on the banner reach the ad.
                mNativeAd.registerViewForInteraction(mBannerLayout, mMvMedia, null, clickableViews);
                addAdView(nadr);
            }

            @Override
            public void onRenderFail(String errorMsg) {
                log("onRenderFail ");
                // A render failure is reported as a failed request, not as a show error.
                notifyRequestAdFail(errorMsg);
            }
        });
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(this.adPlatConfig.platId + "------Vungle S2S Native Banner " + msg);
    }
}
