/*
 * Declares platform 872 a fast-app platform whose SDK setup is empty, with isFastApp always true.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppAdapter extends AdsSdkBase {
    public static final int[] PLAT_IDS = {872};// 广告平台ID数组

    @Override
    public boolean isFastApp() {
        return true;
    }

    @Override
    public void initAdsSdk(Application context, String account) {

    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }
}
