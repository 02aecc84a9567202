// Stand-in for the Vungle (Liftoff Monetize) SDK, com.vungle.ads: only the members the app calls.
// The banner view is a text view naming the placement; it reports its impression when attached.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * The banner is a local text view naming the placement rather than a downloaded creative, and only
 * its height follows the chosen size.
 */
public class BannerAd extends BaseAd {
    private final BannerAdSize adSize;
    private TextView bannerView;

    public BannerAd(Context context, String placementId, BannerAdSize adSize) {
        super(context, placementId);
        this.adSize = adSize;
    }

    public View getBannerView() {
        if (!canPlayAd()) {
            return null;
        }
        if (bannerView == null) {
            bannerView = new TextView(context);
            bannerView.setText("Vungle banner " + placementId);
            bannerView.setMinimumHeight(adSize.getHeight());
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null) {
                        adListener.onAdClicked(BannerAd.this);
                    }
                }
            });
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (adListener != null) {
                        adListener.onAdStart(BannerAd.this);
                        adListener.onAdImpression(BannerAd.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return bannerView;
    }

    public void finishAd() {
        consume();
        bannerView = null;
    }
}
