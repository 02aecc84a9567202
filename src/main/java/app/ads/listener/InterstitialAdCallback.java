package app.ads.listener;

import com.ads.adapters.InterstitialAdapter;

/**
 * 插屏广告-回调接口
 */
public interface InterstitialAdCallback {

    /**
     * 竞价广告
     */
    void onBidPrice(InterstitialAdapter interstitialAdapter);
    /**
     * 广告加载成功
     */
    void onReceiveAdSuccess(InterstitialAdapter interstitialAdapter);
    /**
     * 广告加载失败
     */
    void onReceiveAdFailed(InterstitialAdapter interstitialAdapter, String message);
    /**
     * 插屏广告被点击
     */
    void onClickAd(InterstitialAdapter interstitialAdapter);
    /**
     * 插屏广告关闭
     */
    void onCloseAd(InterstitialAdapter interstitialAdapter);
    /**
     * 插屏广告展示
     */
    void onShowAd(InterstitialAdapter interstitialAdapter);

}
