package app.ads.listener;

import com.ads.adapters.BannerAdapterBase;

/**
 * 横幅广告-回调接口
 */
public interface BannerCallback {

    /**
     * 竞价广告
     */
    void onBidPrice(BannerAdapterBase bannerAdapterBase);
    /**
     * 广告加载成功
     */
    void onReceiveAdSuccess(BannerAdapterBase bannerAdapterBase);
    /**
     * 广告加载失败
     */
    void onReceiveAdFailed(BannerAdapterBase bannerAdapterBase, String message);
    /**
     * 横栏广告被点击
     */
    void onClickAd(BannerAdapterBase bannerAdapterBase);
    /**
     * 横栏广告关闭
     */
    void onCloseAd(BannerAdapterBase bannerAdapterBase);

    /**
     * 横栏广告展示
     */
    void onShowAd(BannerAdapterBase bannerAdapterBase);

}
