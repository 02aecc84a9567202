/*
 * Holds the image URL of an image asset; null until set.
 */
package com.adv.ortb.nativead.response;

public class NativeAssetImage {
    private String url;

    public String getUrl() {
        return url;
    }
}
