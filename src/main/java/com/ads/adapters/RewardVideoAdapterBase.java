/*
 * Base for video adapters: stores context, configs and AdCallback, and maps the base class's
 * lifecycle hooks to the video-specific callback methods, passing the adapter itself. Start and
 * close go through the base notify methods, while completion and reward call AdCallback directly;
 * finish drops the callback so later events are ignored.
 */
package com.ads.adapters;

import android.content.Context;

import app.ads.listener.AdCallback;
import config.AdPlatConfig;
import config.AdRequest2;

/**
 * 视频适配器基类，结果交给 AdCallback
 */
public abstract class RewardVideoAdapterBase extends AdapterBase2 {
    public AdCallback adCallback;

    public RewardVideoAdapterBase(Context context, AdRequest2 adzConfig, AdPlatConfig adPlatConfig, AdCallback adCallback) {
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.adCallback = adCallback;
    }

    public void notifyVideoStarted() {
        // Goes through notifyShowAd in AdapterBase2 instead of calling onVideoStarted directly.
        notifyShowAd();
    }

    public void notifyVideoCompleted() {
        if (adCallback != null) {
            adCallback.onVideoCompleted(this);
        }
    }

    public void notifyVideoRewarded(String rewardName) {
        // The reward name is passed on unchanged, without any check.
        if (adCallback != null) {
            adCallback.onVideoRewarded(this, rewardName);
        }
    }

    public void notifyCloseVideoAd() {
        notifyCloseAd();
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish; each call below checks for null.
        adCallback = null;
    }

    @Override
    protected void onBidPriceCallback() {
        if (adCallback != null) {
            adCallback.onBidPrice(this);
        }
    }

    @Override
    protected void onReceiveAdSuccessCallback() {
        if (adCallback != null) {
            adCallback.onVideoAdLoaded(this);
        }
    }

    @Override
    protected void onReceiveAdFailedCallback(String reason) {
        if (adCallback != null) {
            adCallback.onVideoAdFailedToLoad(this, reason);
        }
    }

    @Override
    protected void onShowAdCallback() {
        if (adCallback != null) {
            adCallback.onVideoStarted(this);
        }
    }

    @Override
    protected void onClickAdCallback() {
        if (adCallback != null) {
            adCallback.onVideoAdClicked(this);
        }
    }

    @Override
    protected void onCloseAdCallback() {
        if (adCallback != null) {
            adCallback.onVideoAdClosed(this);
        }
    }
}
