// Stand-in for the Mintegral (MBridge) SDK: only the members the app calls.
package com.mbridge.msdk.out;

import android.content.Context;

/**
 * Passes each event of the shared ad to the listener, and drops it while no listener is set.
 */
public class MBRewardVideoHandler extends MBFullScreenAd {
    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }
    }

    @Override
    protected void onLoadFailed(String msg) {
        if (listener != null) {
            listener.onVideoLoadFail(ids, msg);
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
            listener.onVideoAdClicked(ids);
        }
    }

    @Override
    protected void onClosed(RewardInfo rewardInfo) {
        if (listener != null) {
            // Video-complete and end-card events fire only here, at Close and just before
            // onAdClose, whereas the Mintegral SDK reports them during playback.
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
            listener.onAdClose(ids, rewardInfo);
        }
    }
}
