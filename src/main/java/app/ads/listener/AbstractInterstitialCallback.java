package app.ads.listener;

import com.ads.adapters.AbstractInterstitialAdapter;

/**
 * 插屏广告-回调接口
 */
public interface AbstractInterstitialCallback {
    /**
     * 竞价广告
     */
    void onBidPrice(AbstractInterstitialAdapter abstractInterstitialAdapter);
    /**
     * 广告加载成功
     */
    void onReceiveAdSuccess(AbstractInterstitialAdapter abstractInterstitialAdapter);
    /**
     * 广告加载失败
     */
    void onReceiveAdFailed(AbstractInterstitialAdapter abstractInterstitialAdapter, String message);
    /**
     * 插屏广告被点击
     */
    void onClickAd(AbstractInterstitialAdapter abstractInterstitialAdapter);
    /**
     * 插屏广告关闭
     */
    void onCloseAd(AbstractInterstitialAdapter abstractInterstitialAdapter);
    /**
     * 插屏广告展示
     */
    void onShowAd(AbstractInterstitialAdapter abstractInterstitialAdapter);

}
