/*
 * Adapts the MBridge bidding reward-video SDK to the reward-video adapter base with the same bid
 * flow as the interstitial adapter. preLoadBid parses the id config and builds the bid request,
 * onBidResult keeps the payload and price, and startRequestAd creates and loads a handler on the
 * UI thread. Unlike the interstitial adapter, completion and reward are reported as soon as the
 * SDK signals video completion, a show failure also reports a close, and clearing the cache
 * detaches the listener from the handler.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

import com.common.common.utils.AdTagEncoder;

import app.ads.listener.AdCallback;
import config.AdPlatConfig;
import config.AdRequest2;
import app.ads.AdLogger;
import bidding.BidRequest;
import bidding.BidResult;

import java.util.Map;

public class MintegralRewardVideoAdapter extends RewardVideoAdapterBase {

    public static final int ADPLAT_S2S_ID = 789;

    /**
     * Created anew on the UI thread by each startRequestAd; null before the first request and
     * after onFinishClearCache.
     */
    private MBBidRewardVideoHandler mMTGRewardVideoHandler;
    private String mUnitid, mAppid;
    /**
     * Stays null until onBidResult, which makes receiveBidResult a no-op before then.
     */
    private BidResult resultBidder;
    /**
     * Bid markup passed to loadFromBid; if it is empty, no load is started.
     */
    private String mPayload;

    public MintegralRewardVideoAdapter(Context ctx, AdRequest2 mAdsPlaceConfig, AdPlatConfig mAdPlatConfig, AdCallback mAdCallback) {
        super(ctx, mAdsPlaceConfig, mAdPlatConfig, mAdCallback);
    }

    @Override
    public boolean isLoaded() {
        // True only after a handler exists and the SDK reports a bid ad ready to show.
        return mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Public field handed to each new handler in startRequestAd; its callbacks map SDK events onto
     * base-class notifications.
     */
    public RewardVideoListener mRewardVideoListener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(MBridgeIds placementId) {
            log("onVideoLoadSuccess:" + placementId.getUnitId());
            // A load-success callback without a ready bid ad is reported as a failed request.
            if (mMTGRewardVideoHandler == null || !mMTGRewardVideoHandler.isBidReady()) {
                notifyRequestAdFail("虽然返回成功，实际失败，重新请求");
            } else {
                String requestId = mMTGRewardVideoHandler.getRequestId();
                // The unit-scoped creative id is only logged; the request id is what gets
                // recorded.
                String creativeId = mMTGRewardVideoHandler.getCreativeIdWithUnitId();
                log("creativeId:" + requestId);
                log(" creativeIdWithUnitId:" + creativeId);
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onLoadSuccess(MBridgeIds placementId) {
            log("onLoadSuccess");
        }

        @Override
        public void onVideoLoadFail(MBridgeIds placementId, String errorMsg) {
            log("onVideoLoadFail errorMsg = " + errorMsg);
            notifyRequestAdFail("errorMsg = " + errorMsg);
        }

        @Override
        public void onAdShow(MBridgeIds placementId) {
            log("onAdShow");
            notifyVideoStarted();
        }

        @Override
        public void onShowFail(MBridgeIds placementId, String errorMsg) {
            log("onShowFail");
            notifyShowAdError(0, errorMsg);
            // A failed show is followed by a close notification, so the caller sees the ad end
            // either way.
            notifyCloseVideoAd();
        }

        @Override
        public void onVideoAdClicked(MBridgeIds placementId) {
            log("onVideoAdClicked");
            notifyClickAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds placementId) {
            log("onVideoComplete");
            // Completion and reward are reported together here, without waiting for the close.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onEndcardShow(MBridgeIds placementId) {
            log("onEndcardShow");
        }

        @Override
        public void onAdClose(MBridgeIds placementId, RewardInfo rewardInfo) {
            log("onAdClose");
            notifyCloseVideoAd();
        }
    };

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // With "a,b,c", mAppid is "a" and mUnitid is "c"; fewer than three fields, including
        // trailing empty ones dropped by split, means no bid.
        String[] adsIds = adPlatConfig.adIdVals.split(",");
        if (adsIds.length < 3) {
            return null;
        }
        mAppid = adsIds[0];
        mUnitid = adsIds[2];
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }
        // Initialisation is only started here; the bid is skipped until a later call finds the SDK
        // ready.
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        String buyerId = BidManager.getBuyerUid(ctx);
        log(" preLoadBid buyerid " + buyerId);
        // Sends instl 0 where the interstitial adapter sends 1, with the buyer uid as the bid
        // token.
        return new BidRequest().setAppId(mAppid).setPlacementId(mUnitid)
                .setPlatId(AdTagEncoder.encode(15)).setAdzTag(AdTagEncoder.encode(adPlatConfig.platId))
                .setInstl(0).setToken(buyerId)
                .setSdkVer("MAL_16.5.91")
                .setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult bidResultCallBack) {
        log(" onBidResult");
        // Must run before startRequestAd, since the stored payload is what gets loaded.
        this.resultBidder = bidResultCallBack;
        mPayload = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
        log(" onBidResult mPayload " + mPayload);
    }

    @Override
    public void receiveBidResult(boolean isWinnerPrice, double winnerPrice, String lossAdnTagId, Map<String, Object> ext) {
        // The base handling runs first, and the winner or loser notice then uses the stored bid's
        // URLs.
        super.receiveBidResult(isWinnerPrice, winnerPrice, lossAdnTagId, ext);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinnerPrice, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, lossAdnTagId);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMTGRewardVideoHandler = new MBBidRewardVideoHandler(ctx, "", mUnitid);
                mMTGRewardVideoHandler.setRewardVideoListener(mRewardVideoListener);
                if (!TextUtils.isEmpty(mPayload) && mMTGRewardVideoHandler != null) {
                    mMTGRewardVideoHandler.loadFromBid(mPayload);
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
                // Shows only when a bid ad is ready; otherwise the call silently does nothing.
                if (mMTGRewardVideoHandler != null && mMTGRewardVideoHandler.isBidReady()) {
                    mMTGRewardVideoHandler.showFromBid();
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
        if (mMTGRewardVideoHandler != null) {
            // The listener is detached before the handler is dropped so the cleared adapter gets
            // no further SDK callbacks.
            mMTGRewardVideoHandler.setRewardVideoListener(null);
            mMTGRewardVideoHandler = null;
        }
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(this.adPlatConfig.platId + "------Mintegral S2S Video " + msg);
    }

}
