/*
 * Wraps the Vungle interstitial for server-side bidding. preLoadBid reads the app and placement
 * ids from the config and builds an interstitial bid request with the Vungle bidding token.
 * onBidResult keeps the returned ad markup and reports the price, and receiveBidResult forwards
 * the win or loss notice URLs. startRequestAd loads an InterstitialAd from that markup, and as
 * soon as it loads, the listener starts showing it before reporting load success. placementId,
 * adMarkup and resultBidder are filled during bidding and read by the load and result steps.
 */
package com.ads.adapters;

import com.common.common.UserApp;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.common.common.utils.AdTagEncoder;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.SplashConfig;
import app.ads.listener.AdCallbacks;
import app.ads.AdLogger;

import java.util.Map;

/*
 * name: Vungle S2S Interstitial SDK
 */
public class VungleS2SInterstitialAdapter extends AdapterBase {
    private final static String TAG = "------Vungle S2S SplashAdapter";
    public final static int ADPLAT_S2S_ID = 790;
    private String placementId = null;
    private BidResult resultBidder;
    private String adMarkup;
    private InterstitialAd mInterstitialAd;

    /**
     * Impressions are reported as shows and ad end as close; a play failure reports the error and
     * then a close.
     */
    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay:" + vungleError.getErrorMessage());
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            notifyCloseAd();
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded");
            // The creative id falls back to an empty string when no ad object is given.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            // Showing starts straight from the load callback, before success is reported;
            // startShowAd posts the play to the UI thread and checks isLoaded there.
            startShowAd();
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }
    };

    public VungleS2SInterstitialAdapter(ViewGroup viewGroup, Context context, SplashConfig cfg, AdPlatConfig ex, AdCallbacks listener) {
        super(viewGroup, context, cfg, ex, listener);

    }


    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Vungle S2S SplashAdapter" + "-" + msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from canPlayAd; before startRequestAd there is no ad object, so this is
        // false.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // ctx must be an Activity context, and a finishing Activity skips the play.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded()) {
                        mInterstitialAd.play(ctx);
                    }
                }
            });
        }
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // Ad markup that startRequestAd passes to load.
        adMarkup = resultBidder.getPayLoad();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        // The first comma-separated entry is the app id and the second is the placement id, e.g.
        // "app,place"; fewer than two entries gives no bid.
        String[] splits = adPlatConfig.adIdVals.split(",");
        if (splits.length < 2) {
            return null;
        }
        placementId = splits[1];
        // The token is taken with the application context rather than ctx.
        String mediaRequest = VungleAds.getBiddingToken(UserApp.curApp().getApplicationContext());
        // Instl is 1 here, while the rewarded adapter sends 0; the platform tag is encoded from
        // the constant 7 and the ad-zone tag from this config's platId.
        return new BidRequest()
                .setAppId(splits[0])
                .setPlacementId(placementId)
                .setPlatId(AdTagEncoder.encode(7))
                .setAdzTag(AdTagEncoder.encode(adPlatConfig.platId))
                .setInstl(1)
                .setToken(mediaRequest)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWinner, double price, String key, Map<String, Object> extras) {
        super.receiveBidResult(isWinner, price, key, extras);
        // Without a stored bid result there are no notice URLs, so only the base handling runs.
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWinner, resultBidder.getNurl(), resultBidder.getLurl(), price, key);
    }


    @Override
    public boolean startRequestAd() {
        log("广告开始  placementId:" + placementId);
        AdConfig adConfig = new AdConfig();
        // Uses placementId and adMarkup from preLoadBid and onBidResult; each call replaces the
        // previous ad object.
        mInterstitialAd = new InterstitialAd(ctx, placementId, adConfig);
        mInterstitialAd.setAdListener(mInterstitialAdListener);
        mInterstitialAd.load(adMarkup);
        return true;
    }
}
