/*
 * Holds a native ad's landing page URL and its click tracker URLs; both stay null until set.
 */
package com.adv.ortb.nativead.response;

import java.util.List;

/**
 * 原生广告落地页与点击监测
 */
public class NativeLink {
    private String url;
    private List<String> clicktrackers;

    public String getUrl() {
        return url;
    }

    public List<String> getClicktrackers() {
        return clicktrackers;
    }
}
