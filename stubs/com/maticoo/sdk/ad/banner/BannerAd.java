// Stand-in for the Maticoo (Zmaticoo) SDK, com.maticoo.sdk: only the members the app calls.
// Loads a banner for its placement once the SDK is initialised and hands back a text view naming
// it; attaching that view is the show, a tap is a click.
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

public class BannerAd extends FrameLayout {
    private final BannerAdOptions options;
    private BannerAdListener listener;

    public BannerAd(Context context, BannerAdOptions options) {
        super(context);
        this.options = options;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String requestId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                final String placementId = options.placementId;
                if (!MaticooAds.isInit() || placementId == null || placementId.isEmpty()) {
                    listener.onBannerAdFailed(placementId, new Error(2001, "sdk not init or placement empty"));
                    return;
                }
                TextView view = new TextView(getContext());
                view.setText("Maticoo banner " + placementId);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBannerAdClicked(placementId);
                        }
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (listener != null) {
                            listener.onBannerAdShow(placementId);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.onBannerAdReady(placementId, view);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
