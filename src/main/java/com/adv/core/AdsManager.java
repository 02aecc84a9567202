/*
 * Lazily created singleton that forwards each ad type and eCPM pair straight to
 * CallbackHandler.onAdEcpm.
 */
package com.adv.core;

import app.callback.CallbackHandler;

/**
 * 广告收益回传给游戏
 */
public class AdsManager {
    private static volatile AdsManager instance;

    public static AdsManager getInstance() {
        if (instance == null) {
            synchronized (AdsManager.class) {
                if (instance == null) {
                    instance = new AdsManager();
                }
            }
        }
        return instance;
    }

    public void ecpmCallBack(int adzType, double ecpm) {
        // Any value, zero included, is passed on unchanged, with no filtering or rounding.
        CallbackHandler.getInstance().onAdEcpm(adzType, ecpm);
    }
}
