// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the app calls.
// The native ad this stand-in serves: text assets naming the ad unit and one solid-colour image.
package com.google.android.gms.ads.nativead;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public class LoadedNativeAd extends NativeAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private final AdListener adListener;
    private final Image image;
    private boolean impressed;

    public LoadedNativeAd(String adUnitId, ResponseInfo responseInfo, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
        this.adListener = adListener;
        final Drawable drawable = new ColorDrawable(Color.rgb(66, 133, 244));
        this.image = new Image() {
            @Override
            public Drawable getDrawable() {
                return drawable;
            }

            @Override
            public Uri getUri() {
                // Gives an empty Uri, while an SDK image gives the URI of its asset.
                return Uri.EMPTY;
            }
        };
    }

    @Override
    public String getHeadline() {
        return "AdMob " + adUnitId;
    }

    @Override
    public String getBody() {
        return "Sponsored";
    }

    @Override
    public String getCallToAction() {
        return "Open";
    }

    @Override
    public Image getIcon() {
        return image;
    }

    @Override
    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    @Override
    public MediaContent getMediaContent() {
        return new MediaContent(image.getDrawable());
    }

    @Override
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    void onImpression() {
        if (!impressed && adListener != null) {
            impressed = true;
            adListener.onAdImpression();
        }
    }

    void onClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }
}
