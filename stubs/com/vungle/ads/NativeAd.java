// Stand-in for the Vungle (Liftoff Monetize) SDK, com.vungle.ads: only the members the app calls.
// The native assets come from the placement id; clicks on the registered views report onAdClicked.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.List;

/**
 * Assets are fixed strings built from the placement id, and registering leaves the root, media and
 * icon views untouched, whereas the Vungle SDK fills the media and icon views.
 */
public class NativeAd extends BaseAd {
    private List<View> clickableViews;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdTitle() {
        return canPlayAd() ? "Vungle " + placementId : "";
    }

    public String getAdBodyText() {
        return canPlayAd() ? "Sponsored" : "";
    }

    public String getAdCallToActionText() {
        return canPlayAd() ? "Open" : "";
    }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconImageView, List<View> clickableViews) {
        this.clickableViews = clickableViews;
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null) {
                        adListener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
        if (adListener != null) {
            adListener.onAdStart(this);
            adListener.onAdImpression(this);
        }
    }

    public void unregisterView() {
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(null);
            }
            clickableViews = null;
        }
    }
}
