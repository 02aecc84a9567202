/*
 * Outcome hooks that NativeAdLoader.load calls after parsing, or on empty or malformed JSON.
 */
package com.adv.ortb.nativead;

public interface AdLoadListener2 {
    /**
     * 广告数据加载成功
     */
    void onAdLoad();

    /**
     * 广告数据加载失败
     */
    void onAdFail();
}
