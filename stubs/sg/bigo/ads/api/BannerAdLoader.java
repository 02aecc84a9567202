// Stand-in for the Bigo Ads SDK (sg.bigo.ads): only the members the app calls.
// Fills a banner for any slot once the SDK is initialised, with this stand-in's bid.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.BigoAdSdk;

public class BannerAdLoader {
    /** The price (thousandths of eCPM) this stand-in bids for a banner. */
    static final double BANNER_BID = 1500;
    private static int adCount;
    private final AdLoadListener<BannerAd> listener;

    private BannerAdLoader(Builder builder) {
        listener = builder.listener;
    }

    public void loadAd(final BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!BigoAdSdk.isInitialized() || request.slotId == null || request.slotId.isEmpty()) {
                    listener.onError(new AdError(1000, "sdk not initialized or invalid slot"));
                    return;
                }
                listener.onAdLoaded(new BannerAd(BigoAdSdk.getContext(), request.slotId, request.slotId + "-" + (++adCount), new AdBid(BANNER_BID)));
            }
        });
    }

    public static class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(this);
        }
    }
}
