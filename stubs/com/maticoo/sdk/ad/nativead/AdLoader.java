// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
// Loads one native ad for the placement once the SDK is initialised.
package com.maticoo.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

public class AdLoader {
    private final String placementId;
    private final NativeAdOptions options;

    private AdLoader(String placementId, NativeAdOptions options) {
        this.placementId = placementId;
        this.options = options;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAdListener listener = options == null ? null : options.listener;
                if (listener == null) {
                    return;
                }
                if (!MaticooAds.isInit() || placementId == null || placementId.isEmpty()) {
                    listener.onAdLoadFailed(placementId, new Error(2001, "sdk not init or placement empty"));
                    return;
                }
                listener.onAdLoadSuccess(placementId, new NativeAd(placementId, listener));
            }
        });
    }

    public static class Builder {
        private final String placementId;
        private NativeAdOptions options;

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(placementId, options);
        }
    }
}
