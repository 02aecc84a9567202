// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
package com.maticoo.sdk.ad.nativead;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final Drawable image;

    public MediaContent(Drawable image) {
        this.image = image;
    }

    public Drawable getImage() {
        return image;
    }
}
