/*
 * Base for splash ad adapters: it stores the root view group and configs given at construction and
 * forwards each result hook of AdapterBase2 to AdCallbacks, passing this adapter. finish sets the
 * callbacks to null, so any result arriving afterwards is dropped by the null checks in the hooks.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.listener.AdCallbacks;
import config.AdPlatConfig;
import config.AdzConfig;

/**
 * 开屏适配器基类，结果交给 AdCallbacks
 */
public abstract class AdapterBase extends AdapterBase2 {
    public ViewGroup rootView;
    public AdCallbacks adCallbacks;

    public AdapterBase(ViewGroup viewGroup, Context context, AdzConfig adzConfig, AdPlatConfig adPlatConfig, AdCallbacks adCallbacks) {
        this.rootView = viewGroup;
        this.ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        this.adCallbacks = adCallbacks;
    }

    /** 平台自己给出的价格 */
    public double getSDKPrice() {
        // Returns 0 unless a subclass overrides it.
        return 0;
    }

    /** 竞价模式下加载成功，带回价格 */
    public void notifyPriceSuccess(double price) {
        // Goes through notifyBidPrice, so the price is ignored unless the adapter is bidding and
        // has not timed out, and it only counts if it is above floorPrice.
        notifyBidPrice(price);
    }

    @Override
    public void finish() {
        // The parent's finish runs first so pending timers are removed and the cache cleared
        // before the callbacks are dropped.
        super.finish();
        adCallbacks = null;
    }

    @Override
    protected void onBidPriceCallback() {
        if (adCallbacks != null) {
            adCallbacks.onBidPrice(this);
        }
    }

    @Override
    protected void onReceiveAdSuccessCallback() {
        if (adCallbacks != null) {
            adCallbacks.onReceiveAdSuccess(this);
        }
    }

    @Override
    protected void onReceiveAdFailedCallback(String reason) {
        if (adCallbacks != null) {
            adCallbacks.onReceiveAdFailed(this, reason);
        }
    }

    @Override
    protected void onShowAdCallback() {
        if (adCallbacks != null) {
            adCallbacks.onShowAd(this);
        }
    }

    @Override
    protected void onClickAdCallback() {
        if (adCallbacks != null) {
            adCallbacks.onClickAd(this);
        }
    }

    @Override
    protected void onCloseAdCallback() {
        if (adCallbacks != null) {
            adCallbacks.onCloseAd(this);
        }
    }
}
