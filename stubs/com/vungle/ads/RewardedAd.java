// Stand-in for the Vungle (Liftoff Monetize) SDK, com.vungle.ads: only the members the app calls.
package com.vungle.ads;

import android.content.Context;

/** Closing the ad after it was shown earns the reward. */
public class RewardedAd extends FullscreenAdBase {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    @Override
    protected void onFinished(BaseAdListener listener) {
        if (listener instanceof RewardedAdListener) {
            ((RewardedAdListener) listener).onAdRewarded(this);
        }
    }
}
