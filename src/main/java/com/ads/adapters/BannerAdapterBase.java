/*
 * Base for banner adapters: stores the container, context and configs given by the controller,
 * routes the base class's show request to startShowBannerAd, and forwards each lifecycle hook to
 * BannerCallback with the adapter itself as argument. finish drops the callback, so hooks fired
 * afterwards reach nobody.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.listener.BannerCallback;
import config.AdPlatConfig;
import config.AdPlatConfig2;

/**
 * 横幅适配器基类：广告视图放进控制器给的容器 rootView，结果交给 BannerCallback
 */
public abstract class BannerAdapterBase extends AdapterBase2 {
    public ViewGroup rootView;
    public BannerCallback bannerCallback;

    public BannerAdapterBase(ViewGroup viewGroup, Context context, AdPlatConfig2 adzConfig, AdPlatConfig adPlatConfig, BannerCallback bannerCallback) {
        this.rootView = viewGroup;
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.bannerCallback = bannerCallback;
    }

    public void addAdView(View adView) {
        // Default params fill the container's width and wrap the banner's height.
        addAdView(adView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The container holds one banner at a time; the view leaves any earlier parent first.
     */
    public void addAdView(View adView, ViewGroup.LayoutParams params) {
        // A missing container or view is silently ignored; nothing is added.
        if (rootView == null || adView == null) {
            return;
        }
        // Android throws if a view that still has a parent is added elsewhere, so it is detached
        // first.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        rootView.removeAllViews();
        rootView.addView(adView, params);
    }

    @Override
    public void startShowAd() {
        // How the banner is displayed is left entirely to the subclass.
        startShowBannerAd();
    }

    public abstract void startShowBannerAd();

    @Override
    public boolean isLoaded() {
        return mState == STATE_SUCCESS;
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish; every hook below checks for null, so events arriving later
        // are dropped.
        bannerCallback = null;
    }

    @Override
    protected void onBidPriceCallback() {
        if (bannerCallback != null) {
            bannerCallback.onBidPrice(this);
        }
    }

    @Override
    protected void onReceiveAdSuccessCallback() {
        if (bannerCallback != null) {
            bannerCallback.onReceiveAdSuccess(this);
        }
    }

    @Override
    protected void onReceiveAdFailedCallback(String reason) {
        if (bannerCallback != null) {
            bannerCallback.onReceiveAdFailed(this, reason);
        }
    }

    @Override
    protected void onShowAdCallback() {
        if (bannerCallback != null) {
            bannerCallback.onShowAd(this);
        }
    }

    @Override
    protected void onClickAdCallback() {
        if (bannerCallback != null) {
            bannerCallback.onClickAd(this);
        }
    }

    @Override
    protected void onCloseAdCallback() {
        if (bannerCallback != null) {
            bannerCallback.onCloseAd(this);
        }
    }
}
