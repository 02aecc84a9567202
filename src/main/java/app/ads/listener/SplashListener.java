package app.ads.listener;

/**
 * 开屏广告管理
 */
public interface SplashListener {

    /**
     * 开屏广告加载成功
     */
    void onReceiveAdSuccess();
    /**
     * 开屏广告加载失败
     */
    void onReceiveAdFailed(String reason);
    /**
     * 开屏广告被关闭
     */
    void onCloseAd();
    /**
     * 开屏广告被点击
     */
    void onClickAd();

    /**
     * 开屏广告被展示
     */
    void onShowAd();

}
