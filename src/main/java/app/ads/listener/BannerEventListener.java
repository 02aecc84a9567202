package app.ads.listener;

/**
 * 横幅广告监听
 */
public interface BannerEventListener {

    /**
     * 广告加载成功
     */
    void onReceiveAdSuccess();
    /**
     * 广告加载失败
     */
    void onReceiveAdFailed(String reason);
    /**
     * 横栏广告被点击
     */
    void onClickAd();
    /**
     * 横栏广告关闭
     */
    void onCloseAd();

    /**
     * 横栏广告展示
     */
    void onShowAd();

}
