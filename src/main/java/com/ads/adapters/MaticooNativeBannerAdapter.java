/*
 * Implements a server-to-server bidding banner that renders a Maticoo native ad into a
 * banner-sized view. The calls must run in order. preLoadBid initializes the SDK if needed and
 * builds a BidRequest with a bidding token. onBidResult stores the bid, whose id becomes
 * requestId. startRequestAd loads the native ad for the stored placementId under that requestId.
 * On load, the listener renders the ad through NativeAdRenderer into cacheNativeBannerView and
 * reports success. startShowBannerAd then adds that view to the layout, and receiveBidResult
 * forwards the bid's win and loss URLs.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.utils.DisplayUtil;
import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

import bidding.BidRequest;
import bidding.BidResult;
import app.ads.listener.BannerCallback;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.ads.AdLogger;
import render.NativeAdRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Describeï¼š Maticoo Banner S2S
 */

public class MaticooNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 257;
    private static final String TAG = "------ZMaticoo S2S NativeBanner ";
    private NativeAd mNativeAd;
    /**
     * Bid id from onBidResult; startRequestAd refuses to load without it, and it is sent as the
     * native request id.
     */
    private String requestId;
    /**
     * Last bid result, kept for its win and loss URLs in receiveBidResult.
     */
    private BidResult resultBidder;
    /**
     * Set only by preLoadBid once the SDK is initialized; used as the slot id when loading.
     */
    private String placementId;
    /**
     * Rendered banner waiting to be shown; set only when rendering succeeds.
     */
    private NativeAdRenderer cacheNativeBannerView = null;
    private NativeAdRenderer mNativeBannerView;
    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String s, NativeAd nativeAd) {
            // A success callback with a null ad is reported as a load failure with an empty
            // message.
            if (nativeAd != null) {
                log("onAdLoadSuccess ");
                mNativeAd = nativeAd;
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdLoadFailed(String s, Error error) {
            String msg = "";
            // A null error still produces a failure, just with an empty message.
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed(String s) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdClosed(String s) {

        }

        @Override
        public void onAdClicked(String s) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(String s, Error error) {
            log("onAdDisplayFailed ");
            notifyShowAdError(error.getCode(), error.getMessage());

        }

    };

    public MaticooNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig2 config2, AdPlatConfig config, BannerCallback callback) {
        super(viewGroup, context, config2, config, callback);
    }

    private void lodeBanner(String slotId) {
        // The 100x56 ad size matches the 100x56 dp media area set in renderBannerView, and
        // requestId ties this load to the winning bid.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setRequestId(requestId)
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(MaticooInitManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();


        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        new AdLoader.Builder(ctx, slotId)
                .setNativeAdOptions(nativeAdOptions)
                .setVideoOptions(videoOptions)
                .build()
                .loadAd();

    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + TAG;
        AdLogger.LogDByDebug(tag + msg);
    }

    private void renderBannerView(NativeAd nativeAd) {
        // After a timeout, or once the activity is gone, rendering stops without reporting success
        // or failure.
        if (isTimeOut) {
            return;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        NativeAdView nativeAdView = new NativeAdView(ctx);
        nativeAdView.setNativeAd(nativeAd);

        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent());

        // These plain TextViews are filled by the renderer and later registered as the ad's
        // clickable views.
        TextView mTitleView = new TextView(ctx);
        TextView mDescView = new TextView(ctx);
        TextView mActionView = new TextView(ctx);

        new NativeAdRenderer.NativeAdRendererBuilder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdView)
                .setMediaView(mediaView)
                .setTitle(nativeAd.getHeadline())
                .setTitleView(mTitleView)
                .setDesc(nativeAd.getBody())
                .setDescView(mDescView)
                .setCtaText(nativeAd.getCallToAction())
                .setActionView(mActionView)
                .setMediaLayoutType(1)
                .setMediaH(DisplayUtil.dip2px(ctx, 56F))
                .setMediaW(DisplayUtil.dip2px(ctx, 100F))
                .build(ctx)
                .render(new NativeAdRenderer.RenderListener() {

                    @Override
                    public void onRenderFail(String msg) {
                        notifyRequestAdFail(msg);
                        log("onRenderFail " + msg);
                    }

                    @Override
                    public void onRenderSuccess(NativeAdRenderer adRenderer) {
                        log("onRenderSuccess ");
                        // The rendered view is cached before success is reported, so a show that
                        // follows the notification finds it.
                        cacheNativeBannerView = adRenderer;
                        List<View> clickiewList = new ArrayList<>();
                        clickiewList.add(mTitleView);
                        clickiewList.add(mDescView);
                        clickiewList.add(mActionView);
                        // Clicks are registered on the title, description and call-to-action
                        // views, with mediaView passed separately.
                        nativeAd.registerViewForInteraction(cacheNativeBannerView, mediaView, clickiewList);
                        notifyRequestAdSuccess();
                    }

                });

    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        // The bid id becomes requestId, which startRequestAd needs before it will load.
        requestId = bidResult.getBidId();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        //  Banner
        if (rootView != null) {
            if (mNativeBannerView != null) {
                rootView.removeView(mNativeBannerView);
                mNativeBannerView = null;
            }
        }

        //  Native
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals is "appId,placementId"; with fewer than two parts no bid is made.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return null;
        }
        String appId = ids[0];

        // init first
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, appId, null);
            return null;
        }

        placementId = ids[1];
        final long timestamp = System.currentTimeMillis();
        // The same timestamp is used for the token and for the request's timestamp field.
        String token = MaticooAds.getBiddingToken(placementId, timestamp);
        return new BidRequest()
                .setAppId(appId)
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag("" + adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double outPrice, String lossNotice, Map<String, Object> otherPrice) {
        // Runs the base handling first. Without a stored bid result there are no URLs to report,
        // so the method returns.
        super.receiveBidResult(isWin, outPrice, lossNotice, otherPrice);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), outPrice, lossNotice);
    }


    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        // No bid id means no won bid to load against, so the request is refused.
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        // Loading is asynchronous; true means only that the load was started.
        lodeBanner(placementId);
        return true;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a successfully rendered banner is added; otherwise the runnable does
                // nothing.
                if (cacheNativeBannerView != null) {
                    addAdView(cacheNativeBannerView);
                }
            }
        });
    }

}
