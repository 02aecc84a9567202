/*
 * Connects a mediated banner slot to a native ad. requestAd initializes the SDK through
 * AdmobInitManager, then loads a native ad with an AdLoader that calls back into this same object,
 * both as the native-ad listener and as the AdListener. onNativeAdLoaded screens the ad and wraps
 * it in a NativeAdView and a NativeAdRenderer. Only after the renderer reports success does it
 * hand this adapter to the load callback, which returns the banner callback used later for
 * impressions and clicks. Requests, successes, failures, impressions and clicks also go to
 * ReportManager with the server parameter and unionId, and the context, parameter and nativeAd
 * fields carry state between these asynchronous callbacks.
 */
package app.ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ads.adapters.SdkInitManager;
import com.ads.adapters.AdmobRequestProvider;
import com.ads.adapters.AdmobInitManager;

import app.ads.AdLogger;

import render.NativeAdRenderer;

/**
 * Admob banner adapter.
 *
 */
public class AdmobNativeBannerAdapter extends AdListener
        implements MediationBannerAd, NativeAd.OnNativeAdLoadedListener{
    private MediationBannerAdConfiguration adConfiguration;
    private String unionId;
    /**
     * Receives onFailure from init, load, screening or render failures, and onSuccess once
     * rendering succeeds; the value onSuccess returns is kept as bannerCallback.
     */
    private MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback;
    /**
     * Stays null until rendering succeeds, so impressions or clicks before that reach
     * ReportManager but not the mediation layer.
     */
    private MediationBannerAdCallback bannerCallback;
    private Context context;
    /**
     * Ad unit id taken from the server parameters in requestAd; it is passed to AdLoader.Builder
     * and to every ReportManager call.
     */
    private String parameter;
    private NativeAdView nativeAdView;
    private NativeAd nativeAd;
    /**
     * Returned by getView and assigned in onNativeAdLoaded only after an ad passes screening.
     */
    private NativeAdRenderer bannerView=null;
    /**
     * Shared by onAdClicked and onAdOpened so that one accepted ad reports a click at most once,
     * even if both callbacks fire; it is reset when a new ad is accepted.
     */
    private boolean clickReported=false;

    public AdmobNativeBannerAdapter(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration,
                                    @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {
        adConfiguration = mediationBannerAdConfiguration;
        loadCallback = mediationAdLoadCallback;
        // Read from the mediation extras under "admobUnionId" and only forwarded to ReportManager;
        // Bundle.getString gives null when the key is absent.
        unionId = mediationBannerAdConfiguration.getMediationExtras().getString("admobUnionId");

    }

    private void log(String message) {
        AdLogger.LogDByDebug(" AdmobCollaspBannerAdapter " + message);
    }

    /**
     * requestAd to request a banner ads.
     */
    public void requestAd() {
        // Context and parameter are stored in fields before SDK init because the init callback and
        // the later ad callbacks read them from there.
        context = adConfiguration.getContext();
        Bundle serverParameters = adConfiguration.getServerParameters();
        // Logs each server parameter for debugging; only the custom event field below is used
        // afterwards.
        for (String key:  serverParameters.keySet()) {
            log("key = " + key + " value = " + serverParameters.get(key));
        }
        parameter = serverParameters.getString(MediationConfiguration.CUSTOM_EVENT_SERVER_PARAMETER_FIELD);

        log("parameter = " + parameter);
        // The ad is loaded only on the init success path; an init failure goes straight to
        // loadCallback and ReportManager with code 0.
        AdmobInitManager.getInstance().initSDK(context, "", new SdkInitManager.SdkInitListener() {
            @Override
            public void onInitSucceed(Object data) {

                if (context == null) {
                    // Context is null, return early.
                    return;
                }

                // parameter serves as the ad unit id for this loader.
                AdLoader.Builder builder =
                        // The AdLoader used to load ads.
                        new AdLoader.Builder(context, parameter);

                // Register this adapter as the native ad listener of the ad loader.
                builder.forNativeAd(AdmobNativeBannerAdapter.this)
                        // Methods in the AdListener get called when an ad event occurs, like an impression or click
                        .withAdListener(AdmobNativeBannerAdapter.this);
                // Configure native ad options
                NativeAdOptions.Builder adbuilder = new NativeAdOptions.Builder();
                // Landscape media and multiple images are requested, but only the first image is
                // used later as the main drawable; returning drawables instead of URLs gives
                // setMainDrawable an image it can use directly.
                NativeAdOptions adOptions = adbuilder
                        .setReturnUrlsForImageAssets(false)
                        .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
                        .setRequestMultipleImages(true)
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        // Build the request options.
                        .build();
                // Assign native ad options to the builder.
                builder.withNativeAdOptions(adOptions);
                // Build the ad loader
                AdLoader adLoader = builder.build();
                // Request a new native ad
                adLoader.loadAd(buildAdRequest(context));

                // The request is reported as soon as loadAd is called, before any result arrives.
                ReportManager.getInstance().reportRequestAd(parameter, unionId);
            }

            @Override
            public void onInitFail(Object data) {
                log("init fail " + data);
                if (loadCallback != null) {
                    loadCallback.onFailure(new AdError(0, "init fail", ""));
                }
                ReportManager.getInstance().reportRequestAdError(parameter, 0, "init fail", unionId);

            }
        });
    }

    /**
     * Returns the renderer built in onNativeAdLoaded; the mediation layer receives this adapter
     * through onSuccess only after that renderer has rendered.
     */
    @NonNull
    @Override
    public View getView() {
        return bannerView;
    }

    private AdRequest buildAdRequest(Context context) {
        // Request construction is delegated to the shared AdmobRequestProvider, with null and an
        // empty string as its extra arguments.
        return AdmobRequestProvider.getInstance().getRequest(context, null, "");
    }

    //////////////////////////////////////////////////////////////
    // [AdMob Ad callback]

    /**
     * Gets the ad clicked event callback.
     */
    @Override
    public void onAdClicked() {
        log("onAdClicked");
       // Called when an ad is clicked.
        if (!clickReported) {
            clickReported = true;
            // Gets the ad|video click event callback
            if(bannerCallback!=null){
                bannerCallback.reportAdClicked();
            }
            // responseId stays empty when no ad has been accepted yet or the ad carries no
            // response info.
            String responseId = "";
            if (nativeAd != null && nativeAd.getResponseInfo() != null) {
                responseId = nativeAd.getResponseInfo().getResponseId();
            }
            ReportManager.getInstance().reportClickAd(parameter, responseId, unionId);
        }
    }

    /**
     * Gets the ad closed callback.
     */
    @Override
    public void onAdClosed() {
        log("onAdClosed");
    }

    /**
     * Gets the ad error callback.
     */
    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // The SDK failure is reported with its own code and message, then passed to loadCallback
        // unchanged.
        log("FailedToLoad = "+loadAdError.getCode());
        ReportManager.getInstance().reportRequestAdError(parameter, loadAdError.getCode(), loadAdError.getMessage(), unionId);
        if (loadCallback != null) {
            loadCallback.onFailure(loadAdError);
        }
    }

    /**
     * Gets the ad impression event callback.
     */
    @Override
    public void onAdImpression() {
        // Unlike clicks, impressions are not de-duplicated: each SDK impression callback is
        // forwarded to bannerCallback and ReportManager.
        log("onAdImpression");
        if(bannerCallback!=null){
            bannerCallback.reportAdImpression();
        }
        String responseId = "";
        if (nativeAd != null && nativeAd.getResponseInfo() != null) {
            responseId = nativeAd.getResponseInfo().getResponseId();
        }
        ReportManager.getInstance().reportShowAd(parameter, responseId, unionId);
    }

    /**
     * Gets the ad loaded callback, called when an ad is received.
     */
    @Override
    public void onAdLoaded() { //AdMob SDK回调
        // Only logs; the load outcome is signalled from the render listener in onNativeAdLoaded.
        log("onAdLoaded");
    }

    /**Gets the onAdOpened*/
    @Override
    public void onAdOpened() {
        // An overlay opening counts as a click and is guarded by the same clickReported flag, so a
        // click followed by an open reports only once.
        log("Opened");
        // Code to be executed when an ad opens an overlay that covers the screen.
        if (!clickReported) {
            clickReported = true;
            // Gets the ad|video click event callback
            if(bannerCallback!=null){
                bannerCallback.reportAdClicked();
            }
            String responseId = "";
            if (nativeAd != null && nativeAd.getResponseInfo() != null) {
                responseId = nativeAd.getResponseInfo().getResponseId();
            }
            ReportManager.getInstance().reportClickAd(parameter, responseId, unionId);
        }
    }

    /**
     * Gets the callback of the listen onNativeAdLoaded.
     */
    @Override
    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) { //AdMob SDK回调
        // An ad arriving without a context is dropped after logging, and loadCallback is not
        // notified.
        if (context == null) {
            log("context == null");
            return;
        }
        log("requestNativeAds unifiedNativeAd "+unifiedNativeAd);
        log("requestNativeAds unifiedNativeAd.getImages() "+unifiedNativeAd.getImages());
        log("requestNativeAds unifiedNativeAd.getHeadline() "+unifiedNativeAd.getHeadline());
        log("requestNativeAds unifiedNativeAd.getIcon() "+unifiedNativeAd.getIcon());
        log("requestNativeAds unifiedNativeAd.getCallToAction() "+unifiedNativeAd.getCallToAction());
        log("requestNativeAds unifiedNativeAd.getBody() "+unifiedNativeAd.getBody());

        // Screening runs in a fixed order: headline, call to action, video content, then images.
        // The first check that fails sends code 0 to loadCallback and ReportManager and stops; for
        // example, an ad with a headline, a CTA and video media is rejected at the third check
        // even if it has images.
        if (unifiedNativeAd.getHeadline() == null) {
            log("requestNativeAds unifiedNativeAd.getHeadline() is null");
            loadCallback.onFailure(new AdError(0, "requestNativeAds unifiedNativeAd.getHeadline() is null", ""));
            ReportManager.getInstance().reportRequestAdError(parameter, 0, "requestNativeAds unifiedNativeAd.getHeadline() is null", unionId);
            return;
        }
        if (unifiedNativeAd.getCallToAction() == null) {
            log("requestNativeAds unifiedNativeAd.getCallToAction() is null");
            loadCallback.onFailure(new AdError(0, "requestNativeAds unifiedNativeAd.getCallToAction() is null", ""));
            ReportManager.getInstance().reportRequestAdError(parameter, 0, "requestNativeAds unifiedNativeAd.getCallToAction() is null", unionId);
            return;
        }
        // Ads whose media content has video are refused, so only image-based ads reach the
        // renderer.
        if(unifiedNativeAd.getMediaContent() != null && unifiedNativeAd.getMediaContent().hasVideoContent()){
            log("mediaView getMediaContent " + unifiedNativeAd.getMediaContent().hasVideoContent());
            loadCallback.onFailure(new AdError(0, "mediaView getMediaContent " + unifiedNativeAd.getMediaContent().hasVideoContent(), ""));
            ReportManager.getInstance().reportRequestAdError(parameter, 0, "mediaView getMediaContent " + unifiedNativeAd.getMediaContent().hasVideoContent(), unionId);
            return;
        }

        // At least one image is required because the renderer is given images.get(0).
        if ((unifiedNativeAd.getImages() == null || unifiedNativeAd.getImages().size() == 0)) {
            log("requestNativeAds unifiedNativeAd.getImages() is null");
            loadCallback.onFailure(new AdError(0, "requestNativeAds unifiedNativeAd.getImages() is null", ""));
            ReportManager.getInstance().reportRequestAdError(parameter, 0, "requestNativeAds unifiedNativeAd.getImages() is null", unionId);
            return;
        }
        log("requestNativeAds success");

        // Only screened ads are stored, and the click flag is reset so that this ad can report its
        // own click.
        nativeAd = unifiedNativeAd;
        clickReported = false;

        // The NativeAdView gets its own media, headline, body and call-to-action views before
        // setNativeAd, and the same view objects are passed to the renderer builder below.
        nativeAdView = new NativeAdView(context);
        MediaView mediaView =new MediaView(context);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        nativeAdView.setMediaView(mediaView);
        TextView titileV =new TextView(context);
        nativeAdView.setHeadlineView(titileV);
        TextView descV =new TextView(context);
        nativeAdView.setBodyView(descV);
        TextView ctaV =new TextView(context);
        nativeAdView.setCallToActionView(ctaV);
        nativeAdView.setNativeAd(nativeAd);
        // The description falls back to the headline when the body is null or empty; for example,
        // body "" with headline "Sale" gives the description "Sale".
        bannerView = new NativeAdRenderer.NativeAdRendererBuilder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdView)
                .setMediaView(mediaView)
                .setTitle(nativeAd.getHeadline())
                .setTitleView(titileV)
                .setDesc(!TextUtils.isEmpty(nativeAd.getBody()) ? nativeAd.getBody():nativeAd.getHeadline())
                .setDescView(descV)
                .setCtaText(nativeAd.getCallToAction())
                .setActionView(ctaV)
                .setMediaLayoutType(0)
                .setFixType(2)
                .setMainDrawable(nativeAd.getImages().get(0).getDrawable())
                .setBannerType(1)
                .build(context);
        // Rendering decides the load outcome: success hands this adapter to loadCallback and
        // stores the returned bannerCallback, while failure reports code 0 with "render fail".
        bannerView.render(new NativeAdRenderer.RenderListener() {
            @Override
            public void onRenderSuccess(NativeAdRenderer nativeAdRenderer) {
               log("onRenderSuccess "+loadCallback);
                if (loadCallback != null) {
                    bannerCallback = loadCallback.onSuccess(AdmobNativeBannerAdapter.this);
                    log("bannerAdCallback "+bannerCallback);
                }
                ReportManager.getInstance().reportRequestAdScucess(parameter, unionId);
            }

            @Override
            public void onRenderFail(String s) {
                log("render fail");
                if (loadCallback != null) {
                    loadCallback.onFailure(new AdError(0, "render fail", ""));
                }
                ReportManager.getInstance().reportRequestAdError(parameter, 0, "render fail", unionId);
            }
        });
    }
}
