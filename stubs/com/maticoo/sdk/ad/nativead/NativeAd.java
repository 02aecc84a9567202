// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
// Text assets name the placement; the registered views report clicks, and registering is the
// impression.
package com.maticoo.sdk.ad.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;

import java.util.List;

public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;

    NativeAd(String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Maticoo " + placementId;
    }

    public String getBody() {
        return "Sponsored";
    }

    public String getCallToAction() {
        return "Open";
    }

    public MediaContent getMediaContent() {
        return new MediaContent(new ColorDrawable(Color.rgb(255, 152, 0)));
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(placementId);
                    }
                }
            });
        }
        if (listener != null) {
            listener.onAdDisplayed(placementId);
        }
    }

    public void destroy() {
        listener = null;
    }
}
