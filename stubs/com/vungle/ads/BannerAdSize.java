// Stand-in for the Vungle (Liftoff Monetize) SDK, com.vungle.ads: only the members the app calls.
package com.vungle.ads;

public enum BannerAdSize {
    BANNER(320, 50);

    private final int width;
    private final int height;

    BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
