/*
 * Holds the text of a title asset; null until set.
 */
package com.adv.ortb.nativead.response;

public class NativeAssetTitle {
    private String text;

    public String getText() {
        return text;
    }
}
