package app.ads.listener;

import com.ads.adapters.RewardVideoAdapterBase;

/**
 * 激励广告-回调接口
 */
public interface AdCallback {

    /**
     * 激励广告加载成功
     * @param rewardVideoAdapterBase
     */
    void onVideoAdLoaded(RewardVideoAdapterBase rewardVideoAdapterBase);

    /**
     * 激励广告加载失败
     * @param rewardVideoAdapterBase
     * @param message
     */
    void onVideoAdFailedToLoad(RewardVideoAdapterBase rewardVideoAdapterBase,String message);

    /**
     * 激励广告开始播放
     * @param rewardVideoAdapterBase
     */
    void onVideoStarted(RewardVideoAdapterBase rewardVideoAdapterBase);

    /**
     * 激励广告奖励回调
     * @param rewardVideoAdapterBase
     * @param message
     */
    void onVideoRewarded(RewardVideoAdapterBase rewardVideoAdapterBase,String message);

    /**
     * 激励广告被点击
     * @param rewardVideoAdapterBase
     */
    void onVideoAdClicked(RewardVideoAdapterBase rewardVideoAdapterBase);

    /**
     * 激励广告被关闭
     * @param rewardVideoAdapterBase
     */
    void onVideoAdClosed(RewardVideoAdapterBase rewardVideoAdapterBase);

    /**
     * 激励广告奖励功能播放完成
     * @param rewardVideoAdapterBase
     */
    void onVideoCompleted(RewardVideoAdapterBase rewardVideoAdapterBase);

    /**
     * 竞价广告
     * @param rewardVideoAdapterBase
     */
    void onBidPrice(RewardVideoAdapterBase rewardVideoAdapterBase);
}
