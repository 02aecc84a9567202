/*
 * Adapts the MBridge bidding interstitial video SDK to the reward-video adapter base for a
 * server-to-server bid flow. preLoadBid reads the comma-separated id config, makes sure the SDK is
 * initialised and builds a BidRequest that carries the buyer uid as its token. onBidResult then
 * stores the payload and price, and startRequestAd builds a handler on the UI thread and loads it
 * from that payload. The listener turns SDK callbacks into base-class notifications. The
 * canReportVideoComplete flag is armed by onAdShow and cleared on show failure or a new show, and
 * it decides whether closing the ad also reports completion and reward.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import com.common.common.utils.AdTagEncoder;

import app.ads.listener.AdCallback;
import config.AdPlatConfig;
import config.AdRequest2;
import app.ads.AdLogger;
import bidding.BidRequest;
import bidding.BidResult;

import java.util.Map;

public class MintegralInterstitialVideoAdapter extends RewardVideoAdapterBase {

    public static final int ADPLAT_S2S_ID = 240;

    /**
     * mAppid comes from the first config field and mUnitid from the third; both are set in
     * preLoadBid, and mUnitid is later used to build the handler.
     */
    private String mUnitid, mAppid;
    /**
     * Replaced by a new instance on every startRequestAd run; null before the first request and
     * after onFinishClearCache.
     */
    private MBBidInterstitialVideoHandler mbBidInterstitialVideoHandler;
    /**
     * Null until onBidResult runs, and receiveBidResult returns early while it is null.
     */
    private BidResult resultBidder;
    /**
     * Markup that loadFromBid consumes; while it is empty, startRequestAd creates a handler but
     * loads nothing.
     */
    private String mPayload;
    /**
     * volatile because it is written from the UI-thread show runnable and from listener callbacks,
     * and read in onAdClose.
     */
    private volatile boolean canReportVideoComplete = false;

    public MintegralInterstitialVideoAdapter(Context context, AdRequest2 adspacesConfig2, AdPlatConfig adPlatConfig, AdCallback adCallback) {
        super(context, adspacesConfig2, adPlatConfig, adCallback);
    }

    @Override
    public boolean isLoaded() {
        // Stays false until the UI-thread runnable from startRequestAd has created the handler and
        // the SDK reports a bid ad ready.
        return mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // Expected layout is appId,x,unitId: "a,b,c" gives mAppid "a" and mUnitid "c".
        // String.split drops trailing empty fields, so "a,b," has length 2 and no bid is made.
        String[] adsIds = adPlatConfig.adIdVals.split(",");
        if (adsIds.length < 3) {
            return null;
        }
        mAppid = adsIds[0];
        mUnitid = adsIds[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        // ctx is cast to Activity here and in the other entry points, so it must be an Activity
        // instance.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // An uninitialised SDK only triggers initialisation, and this round returns null; a later
        // preLoadBid call can bid once isInit reports true.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        String buyerId = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerId);
        // Sends instl 1 where the reward-video adapter sends 0; the rest of the request is built
        // the same way.
        return new BidRequest().setAppId(mAppid).setPlacementId(mUnitid)
                .setPlatId(AdTagEncoder.encode(15)).setAdzTag(AdTagEncoder.encode(adPlatConfig.platId))
                .setInstl(1).setToken(buyerId)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult bidResultCallBack) {
        log(" onBidResult");
        // The payload saved here is what startRequestAd loads, so this must run before
        // startRequestAd for any load to start.
        this.resultBidder = bidResultCallBack;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void receiveBidResult(boolean isWinnerPrice, double winnerPrice, String lossAdnTagId, Map<String, Object> ext) {
        super.receiveBidResult(isWinnerPrice, winnerPrice, lossAdnTagId, ext);
        if (resultBidder == null) {
            return;
        }
        // Win or loss is reported with the stored bid's notice URLs.
        notifyDisplayWinner(isWinnerPrice, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, lossAdnTagId);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mbBidInterstitialVideoHandler = new MBBidInterstitialVideoHandler(ctx, "", mUnitid);
                mbBidInterstitialVideoHandler.setInterstitialVideoListener(interstitialListener);
                if (!TextUtils.isEmpty(mPayload) && mbBidInterstitialVideoHandler != null) {
                    mbBidInterstitialVideoHandler.loadFromBid(mPayload);
                }
            }
        });
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before every show attempt so that only an onAdShow for this show can arm
                // completion reporting.
                canReportVideoComplete = false;
                // If no bid ad is ready, nothing is shown and no callback is raised here.
                if (mbBidInterstitialVideoHandler != null && mbBidInterstitialVideoHandler.isBidReady()) {
                    mbBidInterstitialVideoHandler.showFromBid();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interstitialListener != null) {
            interstitialListener = null;
        }
        // Once cleared, isLoaded returns false and startShowAd does nothing until a new request
        // builds a handler.
        if (mbBidInterstitialVideoHandler != null) {
            mbBidInterstitialVideoHandler = null;
        }
    }

    private NewInterstitialListener interstitialListener = new NewInterstitialListener() {
        @Override
        public void onResourceLoadSuccess(MBridgeIds placementId) {
            log("onResourceLoadSuccess 请求成功" + placementId);
            // A success callback without a ready bid ad is reported as a request failure rather
            // than a success.
            if (mbBidInterstitialVideoHandler == null || !mbBidInterstitialVideoHandler.isBidReady()) {
                notifyRequestAdFail("虽然返回成功，实际失败");
            } else {
                // The SDK request id is what gets recorded as the creative id.
                String requestId = mbBidInterstitialVideoHandler.getRequestId();
                log("creativeId:" + requestId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds placementId, String errorMsg) {
            log("id: " + placementId + "onResourceLoadFail 请求失败 errorCode :" + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds placementId) {
            log("id: " + placementId + " onAdShow 展示广告");
            canReportVideoComplete = true;
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds placementId, String errorMsg) {
            log("id: " + placementId + " onShowFail 展示失败" + errorMsg);
            canReportVideoComplete = false;
            notifyShowAdError(0, errorMsg);
        }

        @Override
        public void onAdClicked(MBridgeIds placementId) {
            log(" onAdClicked 点击广告" + placementId);
            notifyClickAd();
        }

        // Completion is not reported here; it is deferred to onAdClose and gated on the flag.
        @Override
        public void onVideoComplete(MBridgeIds placementId) {
            log(" onVideoComplete" + placementId);
        }

        @Override
        public void onAdClose(MBridgeIds placementId, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + placementId);
            // Shown then closed reports completed, rewarded and closed; a failed show followed by
            // a close reports only closed.
            if (canReportVideoComplete) {
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }
            notifyCloseVideoAd();
        }

        @Override
        public void onLoadCampaignSuccess(MBridgeIds placementId) {
            log("onLoadCampaignSuccess:" + placementId);
        }

        @Override
        public void onEndcardShow(MBridgeIds placementId) {
            log(" ==onEndcardShow==" + placementId);
        }

        // Only logged; any reward reporting comes from onAdClose.
        @Override
        public void onAdCloseWithNIReward(MBridgeIds placementId, RewardInfo rewardInfo) {
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + placementId);
        }
    };

    private void log(String msg) {
        AdLogger.LogDByDebug(this.adPlatConfig.platId + "------Mintegral S2S Inters To Video " + msg);
    }

}
