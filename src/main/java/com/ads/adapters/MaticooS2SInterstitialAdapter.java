/*
 * Interstitial adapter that takes a server-side bid before loading. preLoadBid builds a bid
 * request from a comma-separated app id and placement id plus a bidding token. onBidResult stores
 * the bid's id and passes its price to notifyBidPrice, and startRequestAd then loads the ad for
 * that bid id. SDK listener events map onto the base class's notify methods for load, show, click
 * and close, and receiveBidResult sends the win or loss with the stored bid's notice URLs.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdzConfig;
import app.ads.listener.InterstitialAdCallback;
import app.ads.AdLogger;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

public class MaticooS2SInterstitialAdapter extends InterstitialAdapter {
    private static final String TAG = "------ZMaticoo S2S Interstitial ";
    public static final int ADPLAT_S2S_ID = 256;
    /**
     * placementId is set only in preLoadBid; readiness, load, show and destroy all key on it.
     */
    private String requestId, placementId; //requestId 填 bid_id
    /**
     * Null until onBidResult runs, and while null receiveBidResult sends no win or loss notice.
     */
    private BidResult resultBidder;

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            // A null error gives an empty message.
            String errorMsg = "";
            if (error != null) {
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            String errorMsg = "";
            if (error != null) {
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + errorMsg);
            notifyShowAdError(0, errorMsg);
            // A display failure is also treated as a close, so the close report and listener still
            // run.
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

    public MaticooS2SInterstitialAdapter(Context ctx, AdzConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialAdCallback coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(placementId);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        InterstitialAd.destroy(placementId);
        mInterstitialAdListener = null;
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // Expects "appId,placementId"; fewer than two parts means no bid request, and extra parts
        // are ignored.
        String[] adIdValues = adPlatConfig.adIdVals.split(",");
        if (adIdValues.length < 2) {
            return null;
        }
        // If the SDK is not initialised, start init and skip bidding this round; handleBidder then
        // fires the bid timeout at once.
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, adIdValues[0], null);
            return null;
        }
        placementId = adIdValues[1];
        long timeStamp = System.currentTimeMillis();
        // The token is requested with the same timestamp that is sent in the bid request.
        String deviceToken = MaticooAds.getBiddingToken(placementId, timeStamp);
        return new BidRequest()
                .setAppId(adIdValues[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(String.valueOf(adPlatConfig.platId))
                .setToken(deviceToken)
                .setTimestamp(timeStamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The bid id becomes the requestId that loadInter loads with; startRequestAd refuses to
        // start without it.
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public boolean startRequestAd() {
        // ctx must be an Activity; a missing bid id returns false, which makes the base mark the
        // request failed.
        if (ctx == null
                || ((Activity) ctx).isFinishing()
                || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadInter();
        return true;
    }

    private void loadInter() {
        // The listener is attached to the placement before loading, so load results reach
        // notifyRequestAdSuccess/Fail.
        InterstitialAd.setAdListener(placementId, mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    InterstitialAd.showAd(placementId);
                }
            }
        });
    }

    @Override
    public void receiveBidResult(boolean isWin, double cpm, String currency,Map<String, Object> datas) {
        super.receiveBidResult(isWin, cpm, currency,datas);
        if (resultBidder == null) {
            return;
        }
        // The stored bid's nurl and lurl go with the result, along with the cpm and currency.
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), cpm, currency);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
