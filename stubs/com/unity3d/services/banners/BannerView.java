// Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services): only the members the app calls.
// Loads once Unity Ads is initialised, for a non-empty placement, and shows a text naming it;
// attaching the view is the show, a tap is a click.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

/**
 * Ignores the requested size and fetches nothing: the loaded banner is a local text view, unlike
 * Unity Ads, which requests a creative of that size, and onBannerLeftApplication is never called.
 */
public class BannerView extends FrameLayout {
    private final String placementId;
    private IListener listener;
    private boolean loaded;

    public interface IListener {
        void onBannerLoaded(BannerView bannerView);

        void onBannerShown(BannerView bannerView);

        void onBannerClick(BannerView bannerView);

        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    public static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
        }

        @Override
        public void onBannerShown(BannerView bannerView) {
        }

        @Override
        public void onBannerClick(BannerView bannerView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && loaded) {
                    listener.onBannerClick(BannerView.this);
                }
            }
        });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!UnityAds.isInitialized() || placementId == null || placementId.isEmpty()) {
                    listener.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo("not initialized or no placement"));
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Unity banner " + placementId);
                addView(text);
                loaded = true;
                listener.onBannerLoaded(BannerView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null && loaded) {
            listener.onBannerShown(this);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
