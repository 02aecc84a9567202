/*
 * Holds one event tracking URL; getUrl returns null until set.
 */
package com.adv.ortb.nativead.response;

/**
 * 原生广告事件监测
 */
public class NativeEventTracker {
    private String url;

    public String getUrl() {
        return url;
    }
}
