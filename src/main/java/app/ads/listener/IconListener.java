/*
 * Listener for icon ad events: load success or failure, close, click, display, and a separate
 * render failure that carries an error string.
 */
package app.ads.listener;

public interface IconListener {

    /**
     * 广告加载成功
     */
    void onReceiveAdSuccess();

    /**
     * ICON广告加载失败
     */
    void onReceiveAdFailed(String error);

    /**
     * ICON广告被关闭
     */
    void onCloseAd();

    /**
     * ICON广告被点击
     */
    void onClickAd();

    /**
     * ICON广告展示
     */
    void onShowAd();

    /**
     * ICON广告渲染失败
     */
    void onShowAdError(String error);


}
