// Stand-in for the Mintegral (MBridge) SDK: only the members the app calls.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

public class MBInterstitialVideoHandler extends MBNewInterstitialHandler {
    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }
}
