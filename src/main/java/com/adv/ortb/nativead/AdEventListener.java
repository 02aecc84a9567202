/*
 * Display and click notifications that NativeAdLoader raises after bindViews wires the ad views.
 */
package com.adv.ortb.nativead;

public interface AdEventListener {
    /**
     * 广告展示回调
     */
    void onDisplay();

    /**
     * 广告点击事件回调
     */
    void onClick();
}
