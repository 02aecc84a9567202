/*
 * Serves a banner whose ad is won through server-side bidding and rendered with the Vungle SDK.
 * The steps must run in this order: preLoadBid reads "appId,placementId" from the config and sends
 * the SDK's bidding token; onBidResult keeps the returned markup and reports the price;
 * startRequestAd loads that markup into a new BannerAd; startShowBannerAd attaches the banner
 * view. The SDK listener forwards load, impression, click, close and error events to the
 * base-class notify methods. receiveBidResult reports win or loss with the stored bid's URLs, and
 * onFinishClearCache detaches the view and releases the ad.
 */
package com.ads.adapters;

import com.common.common.UserApp;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.common.common.utils.AdTagEncoder;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BannerAdSize;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import app.ads.AdLogger;
import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdPlatConfig2;
import app.ads.listener.BannerCallback;

import java.util.Map;

public class VungleS2SBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_S2S_ID = 790;
    /**
     * Bid payload from the last onBidResult; startRequestAd loads the banner from it.
     */
    private String adMarkup;
    /**
     * Second comma-separated field of adIdVals, set by preLoadBid; stays null until a preLoadBid
     * call finds at least two fields.
     */
    private String placementId = null;
    private com.vungle.ads.BannerAd mBannerAd;
    private View mBannerView;
    /**
     * Kept so receiveBidResult can report the win and loss URLs of this bid.
     */
    private BidResult resultBidder;

    public VungleS2SBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig2 adPlatConfig2, AdPlatConfig adPlatConfig, BannerCallback callBack) {
        super(viewGroup, context, adPlatConfig2, adPlatConfig, callBack);
    }

    /**
     * Prefixes each debug message with this placement's platId.
     */
    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Vungle S2S Banner ";
        AdLogger.LogDByDebug(tag + msg);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        resultBidder = bidResult;
        adMarkup = bidResult.getPayLoad();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Skips cleanup when there is no context or the activity is finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) return;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" rootView:" + rootView);
                if (rootView != null) {
                    rootView.removeView(mBannerView);
                }

                if (mBannerAd != null) {
                    mBannerAd.finishAd();
                    mBannerAd.setAdListener(null);
                    mBannerAd = null;
                }
            }
        });
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // adIdVals holds "appId,placementId"
        String[] params = adPlatConfig.adIdVals.split(",");
        if (params.length < 2) {
            return null;
        }
        this.placementId = params[1];
        // When the SDK is not ready, this starts initialization with the app id and returns null,
        // so this round makes no bid; a later preLoadBid can bid once init has finished.
        if (!VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().initSDK(ctx, params[0], null);
            log(" vungle s2s not init");
            return null;
        }

        String bidToken = VungleAds.getBiddingToken(UserApp.curApp().getApplicationContext());
        return new BidRequest()
                .setAppId(params[0])
                .setPlacementId(this.placementId)
                .setPlatId(AdTagEncoder.formatId(7))
                .setAdzTag(AdTagEncoder.formatId(adPlatConfig.platId))
                .setInstl(0)
                .setToken(bidToken)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinBid, double price, String currencyCode, Map<String, Object> extraExtras) {
        super.receiveBidResult(isWinBid, price, currencyCode, extraExtras);

        // The base class is always told the outcome first; win and loss URLs are sent only when a
        // bid result was stored.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinBid, resultBidder.getNurl(), resultBidder.getLurl(), price, currencyCode);
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        // A new BannerAd is built for each request from the placementId set in preLoadBid.
        mBannerAd = new com.vungle.ads.BannerAd(ctx, placementId, BannerAdSize.BANNER);
        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToLoad " + adError.getErrorMessage());
                notifyRequestAdFail(adError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError adError) {
                log("onAdFailedToPlay " + adError.getErrorMessage());
                notifyShowAdError(adError.getCode(), adError.getErrorMessage());
                notifyCloseAd();
            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoaded ");
                notifyRequestAdSuccess();
                // An empty string is stored when no ad object is given.
                setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {

            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {

            }
        });


        // The listener is attached before load so no early callback is lost; the ad is loaded from
        // the bid markup rather than fetched by placement alone.
        mBannerAd.load(adMarkup);
        return true;
    }

    @Override
    public void startShowBannerAd() {
        log("startShowBannerAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner view is attached only when an ad exists and the SDK returns a
                // non-null view.
                if (mBannerAd != null) {
                    mBannerView = mBannerAd.getBannerView();
                    if (mBannerView != null) {
                        addAdView(mBannerView);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
