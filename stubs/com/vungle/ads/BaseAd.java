// Stand-in for the Vungle (Liftoff Monetize) SDK, com.vungle.ads: only the members the app calls.
// An ad loads from the bid markup it is given (any non-empty placement loads), on the main thread.
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseAd {
    protected final Context context;
    protected final String placementId;
    protected BaseAdListener adListener;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private String creativeId;
    private boolean loaded;

    protected BaseAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public void load(final String adMarkup) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (!VungleAds.isInitialized() || placementId == null || placementId.isEmpty()) {
                    adListener.onAdFailedToLoad(BaseAd.this, new VungleError(10001, "placement not ready"));
                    return;
                }
                loaded = true;
                creativeId = placementId + "-" + (adMarkup == null ? 0 : adMarkup.hashCode());
                adListener.onAdLoaded(BaseAd.this);
            }
        });
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean canPlayAd() {
        return loaded;
    }

    protected void consume() {
        loaded = false;
    }
}
