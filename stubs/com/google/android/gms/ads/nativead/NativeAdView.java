// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the app calls.
// Registering the native ad makes its asset views clickable; the view attached to a window is the
// impression.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private final View[] assetViews = new View[4];
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
        assetViews[0] = view;
    }

    public void setHeadlineView(View view) {
        assetViews[1] = view;
    }

    public void setBodyView(View view) {
        assetViews[2] = view;
    }

    public void setCallToActionView(View view) {
        assetViews[3] = view;
    }

    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
        for (View view : assetViews) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ad instanceof LoadedNativeAd) {
                            ((LoadedNativeAd) ad).onClick();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An ad set after attaching never counts an impression here, unlike the SDK.
        if (nativeAd instanceof LoadedNativeAd) {
            ((LoadedNativeAd) nativeAd).onImpression();
        }
    }
}
