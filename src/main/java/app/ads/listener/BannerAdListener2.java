package app.ads.listener;

import com.ads.adapters.ExpressAdapterBase;

/**
 * 横幅广告监听
 */
public interface BannerAdListener2 {

    /**
     * 竞价广告
     */
    void onBidPrice(ExpressAdapterBase expressAdapterBase);
    /**
     * 广告加载成功
     */
    void onReceiveAdSuccess(ExpressAdapterBase expressAdapterBase);
    /**
     * 广告加载失败
     */
    void onReceiveAdFailed(ExpressAdapterBase expressAdapterBase, String reason);
    /**
     * 横栏广告被点击
     */
    void onClickAd(ExpressAdapterBase expressAdapterBase);
    /**
     * 横栏广告关闭
     */
    void onCloseAd(ExpressAdapterBase expressAdapterBase);

    /**
     * 横栏广告展示
     */
    void onShowAd(ExpressAdapterBase expressAdapterBase);

}
