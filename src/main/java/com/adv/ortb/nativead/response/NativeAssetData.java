/*
 * Holds the text value of a data asset; null until set.
 */
package com.adv.ortb.nativead.response;

public class NativeAssetData {
    private String value;

    public String getValue() {
        return value;
    }
}
