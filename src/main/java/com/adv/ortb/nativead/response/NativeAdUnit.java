/*
 * Read-only holder for the native object of an OpenRTB native response: assets, link, impression
 * tracker URLs, a JS tracker and event trackers. No setter or constructor fills the fields here,
 * so each getter returns null until something else sets them.
 */
package com.adv.ortb.nativead.response;

import java.util.List;

/**
 * OpenRTB 原生广告响应的 native 对象
 */
public class NativeAdUnit {
    private List<NativeAsset> assets;
    private NativeLink link;
    private List<String> imptrackers;
    private String jstracker;
    private List<NativeEventTracker> eventtrackers;

    public List<NativeAsset> getAssets() {
        return assets;
    }

    public NativeLink getLink() {
        return link;
    }

    public List<String> getImptrackers() {
        return imptrackers;
    }

    public String getJstracker() {
        return jstracker;
    }

    public List<NativeEventTracker> getEventtrackers() {
        return eventtrackers;
    }
}
