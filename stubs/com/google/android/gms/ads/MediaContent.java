// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the app calls.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable mainImage;

    public MediaContent(Drawable mainImage) {
        this.mainImage = mainImage;
    }

    public boolean hasVideoContent() {
        // Always false here; the SDK reports whether the ad has video.
        return false;
    }

    public Drawable getMainImage() {
        return mainImage;
    }
}
