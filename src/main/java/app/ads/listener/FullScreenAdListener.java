package app.ads.listener;

import com.ads.adapters.FullScreenAdapterBase;

/**
 * 全屏广告监听
 */
public interface FullScreenAdListener {

    /**
     * 竞价广告
     */
    void onBidPrice(FullScreenAdapterBase fullScreenAdapterBase);
    /**
     * 广告加载成功
     */
    void onReceiveAdSuccess(FullScreenAdapterBase fullScreenAdapterBase);
    /**
     * 广告加载失败
     */
    void onReceiveAdFailed(FullScreenAdapterBase fullScreenAdapterBase, String reason);
    /**
     * 横栏广告被点击
     */
    void onClickAd(FullScreenAdapterBase fullScreenAdapterBase);
    /**
     * 横栏广告关闭
     */
    void onCloseAd(FullScreenAdapterBase fullScreenAdapterBase);

    /**
     * 横栏广告展示
     */
    void onShowAd(FullScreenAdapterBase fullScreenAdapterBase);

}
