/*
 * Wraps the Vungle rewarded ad for server-side bidding. preLoadBid reads the app and placement
 * ids, makes sure the Vungle SDK is initialised and builds a bid request with its bidding token.
 * onBidResult keeps the returned ad markup and price, and receiveBidResult forwards the win or
 * loss notice URLs. startRequestAd loads a RewardedAd from that markup, and the listener maps SDK
 * events to the reward-video notifications. Showing is left to the caller through startShowAd.
 */
package com.ads.adapters;

import com.common.common.UserApp;
import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.common.common.utils.AdTagEncoder;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatConfig;
import config.AdRequest2;
import app.ads.listener.AdCallback;
import app.ads.AdLogger;

import java.util.Map;

/*
 * name: Vungle S2S Reward SDK
 */
public class VungleS2SRewardVideoAdapter extends RewardVideoAdapterBase {
    public final static int ADPLAT_S2S_ID = 790;
    private String placementId = null;
    private BidResult resultBidder;
    private String adMarkup;
    private RewardedAd mRewardedAd;

    /**
     * An impression marks the video start, and onAdRewarded marks both completion and reward; a
     * play failure reports the error and then a close.
     */
    private RewardedAdListener mRewardedAdListener = new RewardedAdListener() {
        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyVideoStarted();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToPlay ");
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
            notifyCloseVideoAd();
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id falls back to an empty string when no ad object is given.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            // Loading only reports success; unlike the interstitial adapter, nothing is shown
            // until startShowAd is called.
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {

        }

        @Override
        public void onAdRewarded(@NonNull BaseAd baseAd) {
            log("onAdRewarded ");
            notifyVideoCompleted();
            // The reward is sent with an empty string argument.
            notifyVideoRewarded("");
        }

        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }
    };

    public VungleS2SRewardVideoAdapter(Context context, AdRequest2 ex, AdPlatConfig cfg, AdCallback listener) {
        super(context, ex, cfg, listener);
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(adPlatConfig.platId + "------Vungle S2S Video " + msg);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        // Only logs; the loaded or loading ad is kept.
        log("requestTimeOut ");
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from canPlayAd and is false until startRequestAd has created an ad.
        return mRewardedAd != null && mRewardedAd.canPlayAd();
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // ctx must be an Activity context, and a finishing Activity skips playback; isLoaded is
        // checked again inside the UI-thread task.
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded()) {
                        mRewardedAd.play(ctx);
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
        log(" preLoadBid");
        // The entries are the app id and then the placement id; fewer than two entries gives no
        // bid.
        String[] splits = adPlatConfig.adIdVals.split(",");
        if (splits.length < 2) {
            return null;
        }
        placementId = splits[1];
        // If the SDK is not initialised, init starts with the app id and this round returns no
        // bid, so bidding waits for a later preLoadBid.
        if (!VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().initSDK(ctx, splits[0], null);
            log(" vungle s2s not init");
            return null;
        }
        String mediaRequest = VungleAds.getBiddingToken(UserApp.curApp().getApplicationContext());
        // Instl 0 is sent here, while the interstitial adapter sends 1; the platform tag is
        // encoded from the constant 7 and the ad-zone tag from this config's platId.
        return new BidRequest()
                .setAppId(splits[0])
                .setPlacementId(placementId)
                .setPlatId(AdTagEncoder.encode(7))
                .setAdzTag(AdTagEncoder.encode(adPlatConfig.platId))
                .setInstl(0)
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
        log(" 广告开始");
        AdConfig adConfig = new AdConfig();
        // Relies on placementId and adMarkup from preLoadBid and onBidResult; each call replaces
        // the previous RewardedAd with a new one.
        mRewardedAd = new RewardedAd(ctx, placementId, adConfig);
        mRewardedAd.setAdListener(mRewardedAdListener);
        mRewardedAd.load(adMarkup);
        return true;
    }
}
