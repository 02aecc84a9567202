package controller;

import android.content.Context;

import com.ads.adapters.ChartboostInterstitialAdapter;
import com.ads.adapters.FacebookBidInterstitialAdapter;
import com.ads.adapters.FyberInterstitialAdapter;
import com.ads.adapters.InterstitialAdapter;
import com.ads.adapters.MaticooInterstitialAdapter;
import com.ads.adapters.MaticooS2SInterstitialAdapter;
import com.ads.adapters.OrtbS2sInterstitialVideo;

import app.ads.listener.InterstitialAdCallback;
import app.ads.listener.InterstitialListener;
import config.AdPlatConfig;
import config.AdzConfig;

/**
 * 插屏：关闭后重新加载下一条
 */
public class InterstitialController extends AdController<InterstitialAdapter> implements InterstitialAdCallback {
    private static final Class<?>[] ADAPTERS = {ChartboostInterstitialAdapter.class, FacebookBidInterstitialAdapter.class,
            FyberInterstitialAdapter.class, MaticooInterstitialAdapter.class, MaticooS2SInterstitialAdapter.class, OrtbS2sInterstitialVideo.class};

    private final InterstitialListener listener;

    public InterstitialController(AdzConfig adConfig, Context context, InterstitialListener listener) {
        super(context, adConfig);
        this.listener = listener;
    }

    @Override
    protected Class<?>[] adapterClasses() {
        return ADAPTERS;
    }

    @Override
    protected InterstitialAdapter createAdapter(Class<?> adapterClass, AdPlatConfig platConfig) throws Exception {
        return (InterstitialAdapter) adapterClass.getConstructor(Context.class, AdzConfig.class, AdPlatConfig.class, InterstitialAdCallback.class)
                .newInstance(context, (AdzConfig) adConfig, platConfig, this);
    }

    public void show() {
        if (isLoaded()) {
            getLoadedAdapter().startShowAd();
        } else {
            log("show: 没有加载好的插屏");
        }
    }

    @Override
    protected void notifyLoadSuccess() {
        if (listener != null) {
            listener.onReceiveAdSuccess();
        }
    }

    @Override
    protected void notifyLoadFail(String reason) {
        if (listener != null) {
            listener.onReceiveAdFailed(reason);
        }
    }

    @Override
    public void onBidPrice(InterstitialAdapter adapter) {
        onAdapterBidPrice(adapter);
    }

    @Override
    public void onReceiveAdSuccess(InterstitialAdapter adapter) {
        onAdapterSuccess(adapter);
    }

    @Override
    public void onReceiveAdFailed(InterstitialAdapter adapter, String message) {
        onAdapterFailed(adapter, message);
    }

    @Override
    public void onClickAd(InterstitialAdapter adapter) {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    @Override
    public void onCloseAd(InterstitialAdapter adapter) {
        if (listener != null) {
            listener.onCloseAd();
        }
        if (adapter == getLoadedAdapter()) {
            consumeLoaded();
            load();
        }
    }

    @Override
    public void onShowAd(InterstitialAdapter adapter) {
        if (listener != null) {
            listener.onShowAd();
        }
    }
}
