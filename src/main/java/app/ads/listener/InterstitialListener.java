package app.ads.listener;

/**
 * 插屏广告监听
 */
public interface InterstitialListener {

    /**
     * 插屏广告加载成功
     */
    void onReceiveAdSuccess();
    /**
     * 插屏广告加载失败
     */
    void onReceiveAdFailed(String reason);
    /**
     * 插屏广告被关闭
     */
    void onCloseAd();
    /**
     * 插屏广告被点击
     */
    void onClickAd();

    /**
     * 插屏广告展示
     */
    void onShowAd();

}
