/*
 * One native asset with an int id and optional title, image and data parts; id defaults to 0 and
 * each unset part's getter returns null.
 */
package com.adv.ortb.nativead.response;

/**
 * 原生广告素材，按 id 区分用途
 */
public class NativeAsset {
    private int id;
    private NativeAssetTitle title;
    private NativeAssetImage img;
    private NativeAssetData data;

    public int getId() {
        return id;
    }

    public NativeAssetTitle getTitle() {
        return title;
    }

    public NativeAssetImage getImg() {
        return img;
    }

    public NativeAssetData getData() {
        return data;
    }
}
