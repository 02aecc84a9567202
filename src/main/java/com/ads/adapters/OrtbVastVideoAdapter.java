/*
 * Serves a rewarded video from VAST markup taken from an OpenRTB bid, and reports each stage to
 * the adapter base class. First preLoadBid builds the bid request and onBidResult stores the
 * winning bid. onBidResult also sets the request timeout, saves the cleaned markup and reports the
 * price. startRequestAd then builds and loads the video from that markup, retrying while the
 * player allows. startShowAd plays it, and receiveBidResult reports win or loss through the bid's
 * notice URLs.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AdLogger;
import app.ads.AdPriceCalculator;
import bidding.BidRequest;
import bidding.BidResult;
import app.ads.listener.AdCallback;
import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;
import config.AdPlatConfig;
import config.AdRequest2;
import ads.vast.VastAdLoadListener;
import ads.vast.VastAdShowListener;
import ads.vast.VastRewardVideoAd;

import java.util.Map;

public class OrtbVastVideoAdapter extends RewardVideoAdapterBase {

    private static final String TAG = "------Ortb S2S Video ";
    public final static int ADPLAT_S2S_ID = 3;


    /**
     * Set only by onBidResult, so startRequestAd must run after a bid result arrives.
     */
    private String vastXml;
    private VastRewardVideoAd mVastRewardVideo;
    private BidResult resultBidder;

    public OrtbVastVideoAdapter(Context ctx,
                                      AdRequest2 adRequest2,
                                      AdPlatConfig adPlatConfig,
                                      AdCallback adCallback) {
        super(ctx, adRequest2, adPlatConfig, adCallback);
    }


    private void log(String log) {
        AdLogger.LogDByDebug(adPlatConfig.platId + TAG + log);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        mVastRewardVideo = new VastRewardVideoAd(ctx, vastXml, adzConfig.adzType, adPlatConfig.platId);
        mVastRewardVideo.setEventListener(new VastAdShowListener() {
            @Override
            public void onDisplay() {
                log("onDisplay");
                // Display reports video start first, then the display notice with the bid's burl
                // and price.
                notifyVideoStarted();
                receiveBidShow();
            }

            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseVideoAd();
            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onReward() {
                log(" onReward");
                // Completion and reward are both reported from onReward, with an empty string
                // passed as the reward detail.
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onShowError() {
                notifyShowAdError(0,"error");
            }

        });
        mVastRewardVideo.load(new VastAdLoadListener() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");
                notifyRequestAdSuccess();
            }

            // When the ad can load more, load runs again with this listener and no failure is
            // reported yet. notifyRequestAdFail fires only when retries are exhausted.
            @Override
            public void onAdFail() {
                if(mVastRewardVideo.canLoadMore()) {
                    log("retry ");
                    mVastRewardVideo.load(this);
                }else {
                    log("onAdFail ");
                    notifyRequestAdFail("");
                }
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.start();
        }
    }

    @Override
    public boolean isLoaded() {
        // False until the player exists and reports itself loaded.
        boolean isReady = mVastRewardVideo != null && mVastRewardVideo.isLoaded();
        return isReady;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        if (mVastRewardVideo != null) {
            // The player is destroyed but the field keeps its reference, so isLoaded still asks it
            // afterwards.
            mVastRewardVideo.destroy();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {

    }

    @Override
    public BidRequest preLoadBid() {
        log("preLoadBid ");
        // Plat type is sent as a string and the plat ID is encoded as the adz tag.
        return new BidRequest()
                .setPlatId(adPlatConfig.platType + "")
                .setAdzTag(AdTagEncoder.toStringValue(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(3)
                .setIdVal(adPlatConfig.adIdVals);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log("onBidResult ");
        this.resultBidder = resultBidder;
        // The request timeout comes from online config in seconds, with a floor of 10. Example:
        // "5" becomes max(10, 5) = 10, which is 10000 ms; an empty or non-numeric value falls back
        // to 30, which is 30000 ms; "45" gives 45000 ms.
        String reqTimeStr= OnlineConfig.getOnlineConfigParams("algorix_request_time");
        int reqTime = 30;
        if(!TextUtils.isEmpty(reqTimeStr)) {
            try{
                reqTime = Integer.parseInt(reqTimeStr);
            }catch (Exception e){
                reqTime = 30;
            }
        }
        reqTime = Math.max(10, reqTime);
        log("reqTime "+ reqTime);
        setReqOutTime(reqTime*1000);
        String vastXmlStr = resultBidder.getAdm();
        // Unescapes quotes in the markup; for example, version=\"3.0\" becomes version="3.0".
        vastXmlStr = vastXmlStr.replace("\\\"", "\"");
        vastXml = vastXmlStr;
        // The reported price is the bid price adjusted by sharePercent through AdPriceCalculator.
        double disPrice = AdPriceCalculator.getInstance().getAdRealPrice(resultBidder.getPrice(), adPlatConfig.sharePercent);
        notifyBidPrice(disPrice);
    }

    private void receiveBidShow() {
        if (this.resultBidder != null) {
            notifyAdDisplay(this.resultBidder.getBurl(), this.resultBidder.getPrice());
        }
    }

    @Override
    public void receiveBidResult(boolean resourceIsValid, double receiveBidPrice, String billingNotificationUrl, Map<String, Object> extra) {
        // The base class is notified first. Win or loss is reported only if a bid was stored,
        // using the bid's nurl and lurl and a price adjusted by sharePercent.
        super.receiveBidResult(resourceIsValid, receiveBidPrice, billingNotificationUrl, extra);
        if (resultBidder == null) {
            return;
        }

        // 竞价
        double price = AdPriceCalculator.getInstance().getReceiveBidPrice(
                resultBidder.getPrice(),
                adPlatConfig.sharePercent);
        notifyDisplayWinner(resourceIsValid, resultBidder.getNurl(), resultBidder.getLurl(), price, billingNotificationUrl);
    }
}
