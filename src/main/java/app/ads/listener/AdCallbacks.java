package app.ads.listener;

import com.ads.adapters.AdapterBase;

/**
 * 插屏 开屏广告-回调接口
 */
public interface AdCallbacks {
    /**
     * 竞价广告
     */
    void onBidPrice(AdapterBase adapterBase);
    /**
     * 广告加载成功
     */
    void onReceiveAdSuccess(AdapterBase adapterBase);
    /**
     * 广告加载失败
     */
    void onReceiveAdFailed(AdapterBase adapterBase, String reason);
    /**
     * 插屏广告被点击
     */
    void onClickAd(AdapterBase adapterBase);
    /**
     * 插屏广告关闭
     */
    void onCloseAd(AdapterBase adapterBase);
    /**
     * 插屏广告展示
     */
    void onShowAd(AdapterBase adapterBase);

}
