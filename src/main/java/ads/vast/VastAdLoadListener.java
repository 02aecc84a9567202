package ads.vast;

// Vast 广告加载的回调接口
public interface VastAdLoadListener {

    /**
     * 广告加载成功
     */
    void onAdLoad();

    /**
     * 广告加载失败
     */
    void onAdFail();
}
