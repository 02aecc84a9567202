/*
 * Registers an SDK initializer for two platform ids and hands init and privacy updates to a shared
 * initializer; privacy states are pushed only once that SDK is initialised.
 */
package com.ads.adapters;

import android.app.Application;

public class PlatformSdkInitializer extends AdsSdkBase {
    public static final int[] PLAT_IDS = {642, 244};

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adsId) {
        UnitySdkInitializer.getInstance().initSDK(application, adsId, null);
    }

    @Override
    public void updatePrivacyStates() {
        if (UnitySdkInitializer.getInstance().isInit()) {
            UnitySdkInitializer.getInstance().updatePrivacyStates();
        }
    }
}
