/*
 * Listener for rewarded video ad events, from load through reward, click, close and completion.
 */
package app.ads.listener;

/**
 * 激励广告监听-回调接口
 */
public interface VideoListener {

    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String reason);

    void onVideoStarted();

    void onVideoRewarded(String name);

    void onVideoAdClick();

    void onVideoAdClosed();

    void onVideoCompleted();

}
