/*
 * Adapts a Fyber (Inneractive) interstitial to the InterstitialAdapter contract. startRequestAd
 * reads an "appId,placementId" pair from adIdVals, starts SDK initialization, and only inside the
 * init-success callback creates a fresh ad spot with a fullscreen unit controller and requests an
 * ad. The request listener reports the load result, and startShowAd, once the spot is ready,
 * attaches the event and video listeners and shows the ad on the UI thread. The single
 * mInterstitialSpot field is shared by every path: a new request replaces it, isLoaded reads it,
 * and onFinishClearCache destroys it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;

import app.ads.listener.InterstitialAdCallback;
import config.AdPlatConfig;
import config.AdzConfig;
import app.ads.AdLogger;

/**
 * Describeï¼š  Fyber Interstitial
 */

public class FyberInterstitialAdapter extends InterstitialAdapter {
    public static final int ADPLAT_ID = 678;
    /**
     * Current ad spot: null until the first successful SDK init and again after
     * onFinishClearCache; each request destroys and replaces it.
     */
    private InneractiveAdSpot mInterstitialSpot;

    public FyberInterstitialAdapter(Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialAdCallback callback) {
        super(context, adzConfig, adPlatConfig, callback);

    }

    private void log(String msg) {
        // Prefixes every log line with this config's platId so output from several adapter
        // instances can be told apart.
        String tag = adPlatConfig.platId + "------Fyber Interstitial ";
        AdLogger.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        // Requires both a spot and the SDK's own readiness flag, so this stays false while a
        // request is in flight and after the cache is cleared.
        return mInterstitialSpot != null && mInterstitialSpot.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (mInterstitialSpot != null) {
            // Destroy and then null the field, so isLoaded returns false and a later startShowAd
            // finds nothing to show.
            mInterstitialSpot.destroy();
            mInterstitialSpot = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // A timeout hands straight over to the base class's finish().
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        // adIdVals is expected to be "appId,placementId". For example, "123" gives a length of 1
        // and returns false, and "123," also gives 1 because split drops trailing empty strings.
        // ",456" passes this check but fails the emptiness test below.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String AppId = ids[0];
        String mPid = ids[1];
        log("pid : " + mPid);
        if (!TextUtils.isEmpty(AppId) && !TextUtils.isEmpty(mPid)) {
            // The full adIdVals string goes to the initializer, not only AppId. The ad request
            // itself runs asynchronously in onInitSucceed, so the true returned below means only
            // that initialization was started.
            FyberSdkInitializer.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitManager.SdkInitListener() {
                @Override
                public void onInitSucceed(Object o) {
                    log("start request");
                    // Step 1: Create InneractiveAdSpot
                    if (mInterstitialSpot != null) {
                        // Release the spot from an earlier request before replacing it, so
                        // repeated requests don't leave an old spot alive.
                        mInterstitialSpot.destroy();
                    }
                    mInterstitialSpot = InneractiveAdSpotManager.get().createSpot();

                    mInterstitialSpot.setMediationName(InneractiveMediationName.OTHER);
                    InneractiveFullscreenUnitController controller = new InneractiveFullscreenUnitController();
                    // This fullscreen controller is the one startShowAd later gets back through
                    // getSelectedUnitController and casts.
                    mInterstitialSpot.addUnitController(controller);

                    // Step 2: Create InneractiveAdRequest object
                    InneractiveAdRequest request = new InneractiveAdRequest(mPid);

                    // Step 3: Set request listener object
                    mInterstitialSpot.setRequestListener(requestListener);

                    // Step 4: Make the request
                    mInterstitialSpot.requestAd(request);
                }

                @Override
                public void onInitFail(Object o) {

                }
            });
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // ctx is used as an Activity here and for show(). Nothing is shown when it is null or
        // finishing.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again inside the runnable because the spot can be cleared
                // or replaced between posting and running.
                if (mInterstitialSpot != null && mInterstitialSpot.isReady()) {
                    InneractiveFullscreenUnitController controller = (InneractiveFullscreenUnitController) mInterstitialSpot.getSelectedUnitController();
                    // Listeners and the video content controller are attached at show time, on the
                    // controller chosen for the loaded ad.
                    controller.setEventsListener(eventsListener);
                    InneractiveFullscreenVideoContentController videoContentController = new InneractiveFullscreenVideoContentController();
                    videoContentController.setEventsListener(videoContentListener);
                    controller.addContentController(videoContentController);
                    controller.show((Activity) ctx);
                } else {
                    log("The Interstitial ad is not ready yet.");
                }

            }
        });
    }

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            // Ignores a success from a spot that has since been replaced, so a stale load cannot
            // report success for the current request.
            if (inneractiveAdSpot != mInterstitialSpot) {
                return;
            }
            log("Interstitial loaded successfully!");
            notifyRequestAdSuccess();
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            // Connection errors and timeouts share one network-error message, no-fill gets its
            // own, and any other code is appended to the message as it is.
            if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR || inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail(" net error 网络错误");
            } else if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                notifyRequestAdFail(" InneractiveErrorCode.NO_FILL");
            } else {
                notifyRequestAdFail(" error：" + inneractiveErrorCode);
            }
        }
    };

    // Tracks impression, click, dismiss and display error events
    private InneractiveFullscreenAdEventsListenerWithImpressionData eventsListener = new InneractiveFullscreenAdEventsListenerWithImpressionData() {
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData data) {
            log(" onAdImpression");
            // Impression data can be null. In that case the creative id is left unset, but the
            // impression is still reported.
            if (data != null) {
                String creativeId = data.getCreativeId();
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
            }
            notifyShowAd();
        }

        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            log(" onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdDismissed(InneractiveAdSpot inneractiveAdSpot) {
            log(" onAdDismissed");
            notifyCloseAd();
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            log(" onAdEnteredErrorState");
            // Display errors carry no numeric code here, so 0 is passed with the SDK's message.
            notifyShowAdError(0, adDisplayError.getMessage());
        }
    };

    // Video content playback events
    private VideoContentListener videoContentListener = new VideoContentListener() {
        @Override
        public void onProgress(int quartile, int totalDurationMs) {

        }

        @Override
        public void onCompleted() {
            log("Interstitial: Got video content completed event");
        }

        @Override
        public void onPlayerError() {
            log("Interstitial: Got video content play error event");
        }
    };

}
