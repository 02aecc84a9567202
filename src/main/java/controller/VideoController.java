package controller;

import android.content.Context;

import com.ads.adapters.MintegralInterstitialVideoAdapter;
import com.ads.adapters.MintegralRewardVideoAdapter;
import com.ads.adapters.MintegralRewardVideoAdapter2;
import com.ads.adapters.OrtbVastVideoAdapter;
import com.ads.adapters.RewardVideoAdapterBase;
import com.ads.adapters.VungleS2SRewardVideoAdapter;

import java.util.HashMap;

import app.ads.listener.AdCallback;
import app.ads.listener.VideoListener;
import app.reporting.AdsEventReporter;
import config.AdPlatConfig;
import config.AdRequest2;

/**
 * 激励/插入/自定义视频：关闭后重新加载下一条
 */
public class VideoController extends AdController<RewardVideoAdapterBase> implements AdCallback {
    private static final Class<?>[] ADAPTERS = {MintegralRewardVideoAdapter.class, MintegralInterstitialVideoAdapter.class,
            MintegralRewardVideoAdapter2.class, VungleS2SRewardVideoAdapter.class, OrtbVastVideoAdapter.class};

    private final VideoListener listener;

    public VideoController(AdRequest2 adConfig, Context context, VideoListener listener) {
        super(context, adConfig);
        this.listener = listener;
    }

    @Override
    protected Class<?>[] adapterClasses() {
        return ADAPTERS;
    }

    @Override
    protected RewardVideoAdapterBase createAdapter(Class<?> adapterClass, AdPlatConfig platConfig) throws Exception {
        return (RewardVideoAdapterBase) adapterClass.getConstructor(Context.class, AdRequest2.class, AdPlatConfig.class, AdCallback.class)
                .newInstance(context, (AdRequest2) adConfig, platConfig, this);
    }

    public void show() {
        if (isLoaded()) {
            getLoadedAdapter().startShowAd();
        } else {
            log("show: 没有加载好的视频");
        }
    }

    private void reportVideoEvent(String action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("adzType", adConfig.adzType);
        params.put("adzCode", adConfig.adzCode);
        params.put("adzId", adConfig.adzId);
        AdsEventReporter.getInstance().reportEventSever(params);
    }

    /** 游戏展示了视频入口 */
    public void reportVideoRequest() {
        reportVideoEvent("video_request");
    }

    /** 游戏的视频入口被点击 */
    public void reportVideoClick() {
        reportVideoEvent("video_click");
    }

    /** 视频结束回到游戏 */
    public void reportVideoBack() {
        reportVideoEvent("video_back");
    }

    @Override
    protected void notifyLoadSuccess() {
        if (listener != null) {
            listener.onVideoAdLoaded();
        }
    }

    @Override
    protected void notifyLoadFail(String reason) {
        if (listener != null) {
            listener.onVideoAdFailedToLoad(reason);
        }
    }

    @Override
    public void onVideoAdLoaded(RewardVideoAdapterBase adapter) {
        onAdapterSuccess(adapter);
    }

    @Override
    public void onVideoAdFailedToLoad(RewardVideoAdapterBase adapter, String message) {
        onAdapterFailed(adapter, message);
    }

    @Override
    public void onBidPrice(RewardVideoAdapterBase adapter) {
        onAdapterBidPrice(adapter);
    }

    @Override
    public void onVideoStarted(RewardVideoAdapterBase adapter) {
        if (listener != null) {
            listener.onVideoStarted();
        }
    }

    @Override
    public void onVideoRewarded(RewardVideoAdapterBase adapter, String message) {
        if (listener != null) {
            listener.onVideoRewarded(message);
        }
    }

    @Override
    public void onVideoAdClicked(RewardVideoAdapterBase adapter) {
        if (listener != null) {
            listener.onVideoAdClick();
        }
    }

    @Override
    public void onVideoAdClosed(RewardVideoAdapterBase adapter) {
        if (listener != null) {
            listener.onVideoAdClosed();
        }
        if (adapter == getLoadedAdapter()) {
            consumeLoaded();
            load();
        }
    }

    @Override
    public void onVideoCompleted(RewardVideoAdapterBase adapter) {
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }
}
