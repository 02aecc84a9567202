/*
 * Binds the platform IDs 111 and 790 to one SDK. Initialization goes through the manager
 * singleton, privacy updates are forwarded only once that manager reports it is initialized, and
 * splashInitAdvance always answers true.
 */
package com.ads.adapters;

import android.app.Application;

public class AdsSdkAdapter extends AdsSdkBase {
    public static final int[] PLAT_IDS = new int[]{
            111,
            790
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application ctx, String appId) {

        VungleSdkManager.getInstance().initSDK(ctx, appId, null);

    }

    @Override
    public void updatePrivacyStates() {
        if (VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean splashInitAdvance() {
    	return true;
    }

}
