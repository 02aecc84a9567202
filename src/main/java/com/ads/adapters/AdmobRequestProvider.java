/*
 * Builds Google Mobile Ads AdRequest objects for this app's ad adapters. getRequest and
 * getRequestWithBundle both go through getRequestBuilder. That method fills the AdMobAdapter
 * extras bundle with the consent flag and the caller's extras, and updates the process-wide
 * request configuration. It then hands a union-id bundle to a fixed list of adapter classes and to
 * the optional adapter classes the constructor found by name. getRequestWithBundle also lets
 * AmazonBidHelper add to the builder before it is built. A single shared instance is normally
 * reached through getInstance.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Bundle;

import com.applovin.mediation.ApplovinAdapter;
import com.common.common.ConstantReader;
import com.common.common.utils.AdTagEncoder;
import com.five_corp.googleads.FiveGADCustomEventBannerAd;
import com.five_corp.googleads.FiveGADCustomEventInterstitialAd;
import com.five_corp.googleads.FiveGADCustomEventRewardedAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.ads.mediation.applovin.AppLovinMediationAdapter;
import com.google.ads.mediation.bigoads.BigoAdsCustomEvent;
import com.google.ads.mediation.bigoads.custom.BigoCollaspBannerAdapter;
import com.google.ads.mediation.chartboost.ChartboostAdapter;
import com.google.ads.mediation.chartboost.ChartboostMediationAdapter;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.ads.mediation.fyber.FyberMediationAdapter;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.ads.mediation.inmobi.InMobiMediationAdapter;
import com.google.ads.mediation.inmobi.custom.InmobiCollaspAdapter;
import com.google.ads.mediation.ironsource.IronSourceAdapter;
import com.google.ads.mediation.ironsource.IronSourceMediationAdapter;
import com.google.ads.mediation.ironsource.IronSourceRewardedAdapter;
import com.google.ads.mediation.mintegral.MintegralMediationAdapter;
import com.google.ads.mediation.mintegral.custom.MintegralCollaspBannerAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.ads.mediation.unity.UnityBannerAd;
import com.google.ads.mediation.unity.UnityMediationAdapter;
import com.google.ads.mediation.vungle.VungleMediationAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;
import com.mbrg.adapter.custom.banneradapter.MBridgeCustomAdapterBanner;
import com.mbrg.adapter.custom.interstitialadapter.MBridgeCustomAdapterInterstitial;
import com.mbrg.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative;
import com.mbrg.adapter.custom.rewardbetaadapter.AdmobNewRewardVideoAdapter;
import com.reklamup.ads.admob.AdmobCustomEventBanner;
import com.reklamup.ads.admob.AdmobCustomEventInterstitial;
import com.reklamup.ads.admob.AdmobCustomEventRewarded;
import com.reklamup.ads.custom.AdmobCollaspBannerAdapter;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleInterstitialAdapter;

import app.ads.AdUtils;
import config.AdConfig2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdmobRequestProvider {
    /**
     * Fully qualified name of the AdMobAdapter class, the class getRequestBuilder targets with the
     * main extras bundle.
     */
    public static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    /**
     * Optional adapter classes looked up by name in the constructor; a failed lookup stores null,
     * so addUnionIdBundle skips null entries.
     */
    private Set<Class<? extends MediationExtrasReceiver>> classReceiver;
    /**
     * Custom-event classes that addUnionIdBundle registers through addCustomEventExtrasBundle;
     * null entries are skipped there as well.
     */
    private Set<Class<? extends CustomEvent>> classesCustomEvent;
    public static AdmobRequestProvider instance = null;
    /**
     * Builder from the most recent getRequestBuilder call, replaced on every call.
     */
    private AdRequest.Builder requestBuilder;


    /**
     * Creates the shared instance on the first call; the second null check inside the lock stops
     * two threads that both saw null from each constructing one.
     */
    public static AdmobRequestProvider getInstance() {
        if (instance == null) {
            synchronized (AdmobRequestProvider.class) {
                if (instance == null) instance = new AdmobRequestProvider();
            }
        }
        return instance;
    }

    /**
     * Resolves the optional adapter classes by name, so this class still loads when those adapter
     * libraries are not in the build and the corresponding entries are simply null.
     */
    public AdmobRequestProvider() {

        classReceiver = new HashSet<>();
        classesCustomEvent = new HashSet<>();

        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.openwrap.AdMobOpenWrapAdapter"));//openWrap
        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.openwrap.AdMobOpenWrapBannerCustomEventAdapter"));
        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.openwrap.AdMobOpenWrapInterstitialCustomEventAdapter"));
        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.openwrap.AdMobOpenWrapRewardedCustomEventAdapter"));

        //pubnative
        classReceiver.add(getReceiverChildClassByName("net.pubnative.hybid.adapters.admob.mediation.HyBidMediationBannerCustomEvent"));
        classReceiver.add(getReceiverChildClassByName("net.pubnative.hybid.adapters.admob.mediation.HyBidMediationBaseCustomEvent"));
        classReceiver.add(getReceiverChildClassByName("net.pubnative.hybid.adapters.admob.mediation.HyBidMediationInterstitialCustomEvent"));
        classReceiver.add(getReceiverChildClassByName("net.pubnative.hybid.adapters.admob.mediation.HyBidMediationRewardedVideoCustomEvent"));


        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.pangle.customevent.PangleCustomEvent"));
        classReceiver.add(getReceiverChildClassByName("com.google.ads.mediation.pangle.PangleMediationAdapter"));

    }

    public void init() {

    }

    // Returns null when the adapter class is not present in the build
    private Class<? extends MediationExtrasReceiver> getReceiverChildClassByName(String name) {
        Class<? extends MediationExtrasReceiver> c;

        try {
            c = (Class<? extends MediationExtrasReceiver>) Class.forName(name);
        } catch (Throwable e) {
            c = null;
        }

        return c;
    }

    /**
     * Same name lookup as getReceiverChildClassByName, but for CustomEvent subclasses; any failure
     * yields null.
     */
    private Class<? extends CustomEvent> getCustomEventChildClassByName(String name) {
        Class<? extends CustomEvent> c;

        try {
            c = (Class<? extends CustomEvent>) Class.forName(name);
        } catch (Throwable e) {
            c = null;
        }

        return c;
    }

    /**
     * Attaches one Bundle object, holding "admobUnionId", to every listed adapter class so each
     * mediated network receives the same id. AdMobAdapter is not in this list, so the bundle
     * getRequestBuilder gave it is left alone.
     */
    private void addUnionIdBundle(AdRequest.Builder builder, String unionId) {
        Bundle bundle = new Bundle();
        bundle.putString("admobUnionId", unionId);
        builder.addNetworkExtrasBundle(AdmobCollaspBannerAdapter.class, bundle)
                .addNetworkExtrasBundle(AdmobCustomEventBanner.class, bundle)
                .addNetworkExtrasBundle(AdmobCustomEventInterstitial.class, bundle)
                .addNetworkExtrasBundle(AdmobCustomEventRewarded.class, bundle)
                .addNetworkExtrasBundle(ApplovinAdapter.class, bundle)
                .addNetworkExtrasBundle(AppLovinMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(IronSourceAdapter.class, bundle)
                .addNetworkExtrasBundle(IronSourceMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(IronSourceRewardedAdapter.class, bundle)
                .addNetworkExtrasBundle(InMobiAdapter.class, bundle)
                .addNetworkExtrasBundle(InMobiMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(InmobiCollaspAdapter.class, bundle)
                .addNetworkExtrasBundle(UnityAdapter.class, bundle)
                .addNetworkExtrasBundle(UnityBannerAd.class, bundle)
                .addNetworkExtrasBundle(UnityMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(VungleAdapter.class, bundle)
                .addNetworkExtrasBundle(VungleInterstitialAdapter.class, bundle)
                .addNetworkExtrasBundle(VungleMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(AdmobNewRewardVideoAdapter.class, bundle)
                .addNetworkExtrasBundle(MBridgeCustomAdapterBanner.class, bundle)
                .addNetworkExtrasBundle(MBridgeCustomAdapterInterstitial.class, bundle)
                .addNetworkExtrasBundle(MBridgeCustomAdapterInterstitialVideoNative.class, bundle)
                .addNetworkExtrasBundle(MintegralCollaspBannerAdapter.class, bundle)
                .addNetworkExtrasBundle(MintegralMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(FacebookMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(FyberMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(ChartboostAdapter.class, bundle)
                .addNetworkExtrasBundle(ChartboostMediationAdapter.class, bundle)
                .addNetworkExtrasBundle(FiveGADCustomEventBannerAd.class, bundle)
                .addNetworkExtrasBundle(FiveGADCustomEventInterstitialAd.class, bundle)
                .addNetworkExtrasBundle(FiveGADCustomEventRewardedAd.class, bundle)
                .addNetworkExtrasBundle(BigoAdsCustomEvent.class, bundle)
                .addNetworkExtrasBundle(BigoCollaspBannerAdapter.class, bundle)
                .addCustomEventExtrasBundle(BigoAdsCustomEvent.class, bundle);

        // Adds the same bundle to the optional classes resolved at construction; a null entry
        // stands for a class absent from the build.
        for (Class<? extends MediationExtrasReceiver> receiver : classReceiver) {
            if (receiver != null) {
                builder.addNetworkExtrasBundle(receiver, bundle);
            }
        }

        // Custom events take their extras through addCustomEventExtrasBundle rather than
        // addNetworkExtrasBundle.
        for (Class<? extends CustomEvent> customEvent : classesCustomEvent) {
            if (customEvent != null) {
                builder.addCustomEventExtrasBundle(customEvent, bundle);
            }
        }
    }

    /**
     * Creates a fresh builder on each call and fills it in a fixed order: consent flag, then
     * caller extras, then the global request configuration, then the union-id bundles. For
     * example, with personal ads disallowed and extras {"k": v}, the AdMobAdapter bundle holds
     * "npa"="1" plus "k" mapped to toStringOrDefault(v, "").
     */
    private AdRequest.Builder getRequestBuilder(Context context, HashMap<String, Object> extras, String unionId) {

        Bundle extrasBundle = new Bundle();
        if (!AdUtils.getInstance().isAllowPersonalAds(context)) {
            extrasBundle.putString("npa", "1");
        }

        // Null or empty extras skip the loop. Because these keys are written after "npa", an
        // extras entry named "npa" overrides the consent value.
        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                extrasBundle.putString(entry.getKey(), AdTagEncoder.toStringOrDefault(entry.getValue(), ""));
            }
        }
        // Starts from the current global configuration via toBuilder so settings made elsewhere
        // are kept. setRequestConfiguration applies process-wide to later requests. When the flag
        // is false nothing is reset, so child-directed tags set earlier stay in force.
        RequestConfiguration.Builder requestConfiguration = MobileAds.getRequestConfiguration().toBuilder();
        // The "AdsFamilyProject" constant defaults to false when it is not defined.
        if (ConstantReader.getBooleanConstant("AdsFamilyProject", false)){
            requestConfiguration.setTagForChildDirectedTreatment(1)
                    .setTagForUnderAgeOfConsent(1)
                    .setMaxAdContentRating("G");
        }
        MobileAds.setRequestConfiguration(requestConfiguration.build());

        // Only AdMobAdapter gets the consent and caller extras; the other adapters get the
        // union-id bundle from addUnionIdBundle.
        requestBuilder = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extrasBundle);
        addUnionIdBundle(requestBuilder, unionId);

        return requestBuilder;

    }

    /**
     * Returns a request carrying the consent, caller extras and union-id bundles, without the
     * bundles that AmazonBidHelper adds.
     */
    public AdRequest getRequest(Context context, HashMap<String, Object> extras, String unionId) {
        AdRequest.Builder builder = getRequestBuilder(context, extras, unionId);
        return builder.build();
    }

    public AdRequest getRequestWithBundle(Context context, HashMap<String, Object> extras, AdConfig2 adConfig2, String unionId) {
        AdRequest.Builder builder = getRequestBuilder(context, extras, unionId);

        // AmazonBidHelper mutates the builder in place, so it must run before build for its
        // additions to reach the request.
        AmazonBidHelper.getInstance().addAmazonBundle(context, adConfig2, builder, unionId);

        AdRequest request = builder.build();

        return request;
    }

}
