/*
 * Callback with a single no-argument method that reports a banner display result.
 */
package app.ads.listener;

/**
 * 横栏广告的展示的结果
 */
public interface CollaspBannerShowListener {
    void onCollaspBannerResult();
}
