// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the app calls.
// Loads one native ad for the ad unit once MobileAds is initialised.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.LoadedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private static int responseCount;
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!MobileAds.isInitialized() || builder.adUnitId == null || builder.adUnitId.isEmpty()) {
                    if (builder.adListener != null) {
                        builder.adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request", "com.google.android.gms.ads"));
                    }
                    return;
                }
                ResponseInfo info = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", builder.adUnitId + "-n" + (++responseCount));
                if (builder.nativeListener != null) {
                    builder.nativeListener.onNativeAdLoaded(new LoadedNativeAd(builder.adUnitId, info, builder.adListener));
                }
                if (builder.adListener != null) {
                    builder.adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /**
         * This stub ignores the options and returns the builder unchanged, whereas the real SDK
         * applies them to the native ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
