/*
 * Wraps the Facebook Audience Network interstitial as a bidding adapter. preLoadBid parses the
 * configured ids and builds a bid request carrying the SDK bidder token. onBidResult keeps the
 * winning payload and reports the price. startRequestAd then loads an InterstitialAd with that
 * payload, and the shared listener turns SDK events into the base class notifications.
 * mPlacementId and bidPayLoad are written during bidding and read by startRequestAd, so preLoadBid
 * and onBidResult must run before a load.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.AdTagEncoder;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import app.ads.listener.InterstitialAdCallback;
import app.ads.AdLogger;

import java.util.Map;

/*
 * name: Facebook 全屏
 */
public class FacebookBidInterstitialAdapter extends InterstitialAdapter {
    public final static int ADPLAT_BKS_ID = 737;
    private InterstitialAd mFacebookInterstitialAd;
    private String mPlacementId;
    /**
     * Bid payload passed to withBid when loading; it stays empty until onBidResult stores the
     * winning payload.
     */
    private String bidPayLoad = "";

    private BidResult resultBidder;

    /**
     * Shared by every InterstitialAd this adapter creates. Errors map to request failure and
     * dismissal maps to close, while display and impression events are only logged.
     */
    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            log("onInterstitialDisplayed");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            log("onInterstitialDismissed");
            notifyCloseAd();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            log("onError:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            log("onAdLoaded");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log("onLoggingImpression");
        }
    };

    public FacebookBidInterstitialAdapter(Context context, AdzConfig cfgSs, AdPlatConfig cfg, InterstitialAdCallback ex) {
        super(context, cfgSs, cfg, ex);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Facebook BKS Interstitial " + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mFacebookInterstitialAd != null) {
            mFacebookInterstitialAd.destroy();
            mFacebookInterstitialAd = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // Ready only when an ad object exists, has finished loading and has not been invalidated
        // by the SDK.
        return mFacebookInterstitialAd != null && mFacebookInterstitialAd.isAdLoaded() && !mFacebookInterstitialAd.isAdInvalidated();
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        // ctx is cast to Activity, so the adapter must be built with an Activity context; a
        // finishing Activity skips the show.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mFacebookInterstitialAd != null) {
                        mFacebookInterstitialAd.show();
                        // The show is reported right after show() is called, not from
                        // onInterstitialDisplayed, which only logs.
                        notifyShowAd();
                    }
                }
            });
        }
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // Kept for startRequestAd, which hands it to the SDK through withBid.
        bidPayLoad = resultBidder.getPayLoad();
        notifyBidPrice(this.resultBidder.getPrice());
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        if (ctx == null) {
            return null;
        }
        // adIdVals is a comma-separated list with at least two entries required, though only the
        // first entry, the placement id, is used.
        String[] splits = adPlatConfig.adIdVals.split(",");
        if (splits.length < 2) {
            return null;
        }

        // When the SDK is not yet initialised, initialisation is started and this round gets no
        // bid; a later preLoadBid can bid once init has finished.
        if (!FacebookSdkManager.getInstance().isInit()) {
            log(" sdk no Init");
            FacebookSdkManager.getInstance().initSDK(ctx, "", null);
            return null;
        }
        mPlacementId = splits[0];
        // The app id is the placement id's prefix before the first underscore, e.g. "123_456"
        // gives "123"; a placement id with no underscore is used whole.
        String appId = mPlacementId.split("_")[0];
        String mediaRequest = FacebookSdkManager.getInstance().getFaceBookToken(ctx);
        // Without a bidder token there is nothing to bid with, so no request is built.
        if (TextUtils.isEmpty(mediaRequest)) {
            return null;
        }
        String bidName = "facebook_" + adPlatConfig.platId;
        return new BidRequest()
                .setBidName(bidName)
                .setPlatId(AdTagEncoder.encode(adPlatConfig.platId))
                .setAppId(appId)
                .setPlacementId(mPlacementId)
                .setToken(mediaRequest)
                .setInstl(1)
                .setAdzType(adzConfig.adzType)
                .setImpressionId("FB Ad Impression");
    }

    @Override
    public void receiveBidResult(boolean isWinner, double price, String key, Map<String, Object> extras) {
        super.receiveBidResult(isWinner, price, key, extras);
    }


    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        // A new InterstitialAd is created on every request, using the placement id set by
        // preLoadBid; the previous object is replaced here, not destroyed.
        mFacebookInterstitialAd = new InterstitialAd(ctx, mPlacementId);
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = mFacebookInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).withBid(bidPayLoad).build();
        mFacebookInterstitialAd.loadAd(loadAdConfig);
        return true;

    }

    @Override
    public void requestTimeOut() {
        // Only logs; nothing is cancelled or destroyed on timeout.
        log("requestTimeOut");
    }
}
