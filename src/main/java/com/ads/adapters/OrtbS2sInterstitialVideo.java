/*
 * Plays an OpenRTB interstitial video won through a server-side auction. preLoadBid describes this
 * slot for the bid request. onBidResult stores the bid, sets the request timeout from online
 * config, keeps the VAST markup and reports the share-adjusted price. receiveBidResult forwards
 * the win or loss with the bid's notice URLs. startRequestAd builds a VastRewardVideoAd from the
 * stored markup and loads it with retries, so onBidResult has to come first. startShowAd plays the
 * ad, and its display event sends the billing URL.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.OnlineConfig;
import com.common.common.utils.AdTagEncoder;

import app.ads.AdPriceCalculator;
import app.ads.AdLogger;

import bidding.BidRequest;
import bidding.BidResult;

import app.ads.listener.InterstitialAdCallback;

import config.AdPlatConfig;
import config.AdzConfig;

import ads.vast.VastAdLoadListener;
import ads.vast.VastAdShowListener;
import ads.vast.VastRewardVideoAd;

import java.util.Map;

public class OrtbS2sInterstitialVideo extends InterstitialAdapter {

    public static final int ADPLAT_S2S_ID = 3;
    private static final String TAG = "------Ortb S2S Inter Video ";

    /**
     * Bid from onBidResult. Its burl, nurl, lurl and price are read later, and methods that need
     * it return early while it is null.
     */
    private BidResult resultBidder;
    /**
     * VAST markup taken from the bid's adm, with escaped quotes undone. It is passed to the video
     * ad in startRequestAd.
     */
    private String vastXml;
    private VastRewardVideoAd mVastRewardVideo;

    public OrtbS2sInterstitialVideo(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialAdCallback adsdkListener) {
        super(context, adzConfig, adPlatConfig, adsdkListener);
    }

    private void log(String msg) {
        String sb = adPlatConfig.platId +
                TAG +
                msg;
        AdLogger.LogDByDebug(sb);
    }

    private void receiveBidShow() {
        // Uses the billing URL and raw price of the stored bid, and does nothing before a bid
        // exists.
        if (resultBidder == null) return;
        notifyAdDisplay(resultBidder.getBurl(), resultBidder.getPrice());
    }

    @Override
    public boolean isLoaded() {
        // Is false until startRequestAd has created the ad and it has finished loading.
        return mVastRewardVideo != null && mVastRewardVideo.isLoaded();
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log("onBidResult ");
        this.resultBidder = bidResult;

        //最大超时时间
        String timeoutStr = OnlineConfig.getOnlineConfigParams("algorix_request_time");
        // The timeout is in seconds, with 30 as the default. A missing or non-numeric value keeps
        // 30, and anything under 10 is raised to 10. For example, "5" gives 10000 ms and "45"
        // gives 45000 ms.
        int toMS = 30;
        if (!TextUtils.isEmpty(timeoutStr)) {
            try {
                toMS = Integer.parseInt(timeoutStr);
            } catch (Exception ignore) {
            }
        }
        toMS = Math.max(10, toMS); //最小10秒
        setReqOutTime(toMS * 1000);

        this.vastXml = bidResult.getAdm();
        // Turns every backslash-quote pair in the markup into a plain quote.
        this.vastXml = this.vastXml.replace("\\\"", "\"");

        // The reported price is the bid price adjusted by sharePercent through AdPriceCalculator.
        notifyBidPrice(AdPriceCalculator.getInstance().getAdRealPrice(bidResult.getPrice(), adPlatConfig.sharePercent));
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache ");
        if (mVastRewardVideo != null) {
            mVastRewardVideo.destroy();
        }
    }

    /**
     * s2s预出价
     */
    @Override
    public BidRequest preLoadBid() {
        log(" prLoadBid");
        // The platform type is sent as a string, the tag is the encoded platId, and adIdVals is
        // passed unchanged.
        BidRequest model = new BidRequest()
                .setPlatId("" + adPlatConfig.platType)
                .setAdzTag(AdTagEncoder.numberToString(adPlatConfig.platId))
                .setAdzType(adzConfig.adzType)
                .setzKey(adzConfig.adzCode)
                .setOpenRtb(1)
                .setMaterialType(3)
                .setIdVal(adPlatConfig.adIdVals);

        return model;
    }

    /**
     * 获取竞价结果
     */
    @Override
    public void receiveBidResult(boolean isWin, double secondPrice, String currency, Map<String, Object> mapValue) {
        // The base class runs first. The win or loss notice needs a stored bid, and its price is
        // adjusted by sharePercent.
        super.receiveBidResult(isWin, secondPrice, currency, mapValue);
        if (resultBidder == null) return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), AdPriceCalculator.getInstance().getReceiveBidPrice(resultBidder.getPrice(), adPlatConfig.sharePercent), currency);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // Each call builds a new ad from the markup stored by onBidResult.
        mVastRewardVideo = new VastRewardVideoAd(ctx, vastXml, adzConfig.adzType, adPlatConfig.platId);

        //设置事件监听
        mVastRewardVideo.setEventListener(new VastAdShowListener() {
            @Override
            public void onClose() {
                log(" onClose");
                notifyCloseAd();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onClick() {
                log("click");
                notifyClickAd();
            }

            @Override
            public void onDisplay() {
                log("onDisplay");
                notifyShowAd();

                receiveBidShow();
            }

            @Override
            public void onShowError() {
                log("onShowError ");
                notifyShowAdError(0, "error");
            }
        });

        //设置监听
        mVastRewardVideo.load(new VastAdLoadListener() {
            @Override
            public void onAdLoad() {
                log(" onAdLoad ");

                notifyRequestAdSuccess();
            }

            @Override
            public void onAdFail() {
                // The same listener retries while canLoadMore allows it. The failure is reported
                // only after retries run out.
                if (mVastRewardVideo.canLoadMore()) {
                    log("retry ");
                    mVastRewardVideo.load(this);
                    return;
                }
                log("onAdFail ");
                notifyRequestAdFail("");
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd ");
        // Does nothing if startRequestAd has not created an ad.
        if (mVastRewardVideo != null) {
            mVastRewardVideo.start();
        }
    }

    /**
     * Left empty, so a timeout takes no action here.
     */
    @Override
    public void requestTimeOut() {

    }
}
