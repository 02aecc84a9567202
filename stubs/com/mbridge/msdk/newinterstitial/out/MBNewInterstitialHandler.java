// Stand-in for the Mintegral (MBridge) SDK: only the members the app calls.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

import com.mbridge.msdk.out.MBFullScreenAd;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler extends MBFullScreenAd {
    private NewInterstitialListener listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        startLoad(null);
    }

    public boolean isReady() {
        return isAdReady();
    }

    public void show() {
        play();
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onLoadCampaignSuccess(ids);
            listener.onResourceLoadSuccess(ids);
        }
    }

    @Override
    protected void onLoadFailed(String msg) {
        if (listener != null) {
            listener.onResourceLoadFail(ids, msg);
        }
    }

    @Override
    protected void onShown() {
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }

    @Override
    protected void onShowFailed(String msg) {
        if (listener != null) {
            listener.onShowFail(ids, msg);
        }
    }

    @Override
    protected void onClicked() {
        if (listener != null) {
            listener.onAdClicked(ids);
        }
    }

    @Override
    protected void onClosed(RewardInfo rewardInfo) {
        if (listener != null) {
            listener.onVideoComplete(ids);
            listener.onAdClose(ids, rewardInfo);
        }
    }
}
