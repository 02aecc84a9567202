/*
 * Runs a server-to-server bid for a Maticoo banner, then loads and shows the winning creative.
 * preLoadBid builds the bid request with a bidding token for the placement, and onBidResult keeps
 * the server's result and its bid id. startRequestAd can only load once that bid id exists, and it
 * passes the id to loadAd. The listener caches the ready view and reports success;
 * startShowBannerAd attaches that view on the UI thread and reports the impression itself.
 * receiveBidResult forwards the win or loss together with the result's notice URLs.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

import app.ads.AdLogger;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import bidding.BidRequest;
import bidding.BidResult;
import app.ads.listener.BannerCallback;

/**
 * 聚合Maticoo-s2s广告
 */
public class MaticooS2SBannerAdapter extends BannerAdapterBase {

    private static final String TAG = "------ZMaticoo S2S Banner ";
    private BannerAd mBannerAd;
    // 竞价s2s平台配置id
    public static final int ADPLAT_S2S_ID = 256;
    /**
     * Server bid result stored by onBidResult; its win and loss URLs are used by receiveBidResult.
     */
    private BidResult resultBidder;
    /**
     * Bid id from the server result; while it is empty startRequestAd refuses to load, and
     * otherwise it is passed to loadAd.
     */
    private String requestId;
    /**
     * Slot id saved by preLoadBid and reused by startRequestAd, so the bid must be prepared before
     * the request.
     */
    private String placementId;

    public MaticooS2SBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig2 mAdzConfig, AdPlatConfig platConfig, BannerCallback adsListener) {
        super(viewGroup, context, mAdzConfig, platConfig, adsListener);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------ZMaticoo S2S Banner " + msg);
    }


    private View cacheView = null;
    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdReady(String placementId, View view) {
            if (isTimeOut) //防止超时加载多次回调
                return;
            if (ctx == null || ((Activity) ctx).isFinishing()) //防止销毁后执行回调代码
                return;
            if (view != null) {
                // The ready view is only cached here; startShowBannerAd attaches it later.
                cacheView = view;
                log("onBannerAdReady ");
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error adError) {
            if (isTimeOut) //防止超时加载多次回调
                return;
            if (ctx == null || ((Activity) ctx).isFinishing()) //防止销毁后执行回调代码
                return;
            String errMsg = "";
            if (adError != null) {
                errMsg = "errcode: " + adError.getCode() + " errMsg: " + adError.getMessage();
            }
            log("onBannerAdFailed " + errMsg);
            // The formatted error text is only logged; the failure itself is reported with an
            // empty message.
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdShow(String placementId) {
            // The SDK's show event is only logged; the impression is reported from
            // startShowBannerAd instead.
            log("onBannerAdShow ");
        }

        @Override
        public void onBannerAdClicked(String placementId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdClosed(String placementId) {

        }

        @Override
        public void onBannerAdShowFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error adError) {
            log("onBannerAdShowFailed ");
            notifyShowAdError(adError.getCode(), adError.getMessage());
        }
    };

    private void lodeBanner(String mSlotId) {


        // Auto-refresh is disabled, and the listener is attached before loadAd so that no load
        // callback is missed.
        BannerAdOptions mBannerAdOptions = new BannerAdOptions.Builder(mSlotId)
                .setAutoRefresh(false)
                .build();
        mBannerAd = new BannerAd(ctx, mBannerAdOptions);
        mBannerAd.setAdListener(mBannerAdListener);
        // loadAd receives the bid id stored by onBidResult.
        mBannerAd.loadAd(requestId);
    }


    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        //广告id配置格式为：appid,unitid
        String idStr = adPlatConfig.adIdVals;
        String[] split = idStr.split(",");
        // adIdVals must be "appId,placementId"; e.g. "a1,p7" bids for placement "p7", and with
        // fewer than two parts no bid is made.
        if (split.length < 2) return null;
        // If the SDK is not initialised, initialisation starts and no bid request is made this
        // round.
        if (!MaticooInitManager.getInstance().isInit()) {
            MaticooInitManager.getInstance().initSDK(ctx, split[0], null);
            return null;
        }
        placementId = split[1];
        // The same timestamp is used to generate the token and is sent in the request with it.
        long timestamp = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, timestamp);
        return new BidRequest()
                .setAppId(split[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");

        resultBidder = result;
        // Storing the bid id here is what lets startRequestAd proceed.
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());

    }

    /**
     * 广告竞价结果 s2s
     *
     * @param res 广告竞价结果，true竞价胜利，false竞价失败
     */
    @Override
    public void receiveBidResult(boolean res, double myPrice, String topKey, Map<String, Object> topVal) {

        super.receiveBidResult(res, myPrice, topKey, topVal);
        // Without a bid result there are no notice URLs, so only the base class handles the
        // outcome.
        if (resultBidder == null) {
            return;
        }
        //聚合逻辑处理
        notifyDisplayWinner(res, resultBidder.getNurl(), resultBidder.getLurl(), myPrice, topKey);

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // Removal and destruction happen together, and only when rootView is also set.
        if (mBannerAd != null && rootView != null) {
            rootView.removeView(mBannerAd);
            mBannerAd.destroy();
            mBannerAd = null;
        }


        if (cacheView != null) {
            cacheView = null;
        }

    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing())
            return false;
        // Without a bid id from onBidResult there is nothing to load, so the request fails.
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        lodeBanner(placementId);
        return true;
    }

    @Override
    public void startShowBannerAd() {
        log(" startShowBannerAd ");
        if (ctx == null || ((Activity) ctx).isFinishing())
            return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // notifyShowAd is sent at the moment the view is attached, and only when a view
                // was cached.
                if (cacheView != null) {
                    showBannerView(cacheView);
                    notifyShowAd();
                }
            }
        });
    }

    private void showBannerView(View adView) {
        // The view is detached from any previous parent first, since a view can have only one
        // parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        addAdView(adView);
    }
}
