package controller;

import android.content.Context;
import android.view.ViewGroup;

import com.ads.adapters.AdapterBase;
import com.ads.adapters.MaxSplashAdapter;
import com.ads.adapters.VungleS2SInterstitialAdapter;

import app.ads.listener.AdCallbacks;
import app.ads.listener.SplashListener;
import config.AdPlatConfig;
import config.AdzConfig;
import config.SplashConfig;

/**
 * 开屏：创建后立即加载，瀑布流平台加载成功后自行展示
 */
public class SplashController extends AdController<AdapterBase> implements AdCallbacks {
    private static final Class<?>[] ADAPTERS = {MaxSplashAdapter.class, VungleS2SInterstitialAdapter.class};

    private final ViewGroup splashView;
    private final SplashListener listener;

    public SplashController(ViewGroup splashView, SplashConfig adConfig, Context context, SplashListener listener) {
        this(splashView, adConfig, context, listener, true);
    }

    protected SplashController(ViewGroup splashView, SplashConfig adConfig, Context context, SplashListener listener, boolean loadNow) {
        super(context, adConfig);
        this.splashView = splashView;
        this.listener = listener;
        if (loadNow) {
            load();
        }
    }

    @Override
    protected Class<?>[] adapterClasses() {
        return ADAPTERS;
    }

    @Override
    protected AdapterBase createAdapter(Class<?> adapterClass, AdPlatConfig platConfig) throws Exception {
        return (AdapterBase) adapterClass.getConstructor(ViewGroup.class, Context.class, AdzConfig.class, AdPlatConfig.class, AdCallbacks.class)
                .newInstance(splashView, context, (AdzConfig) adConfig, platConfig, this);
    }

    public void show() {
        if (isLoaded()) {
            getLoadedAdapter().startShowAd();
        } else {
            log("show: 没有加载好的开屏");
        }
    }

    public void remove() {
        destroy();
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
    public void onBidPrice(AdapterBase adapter) {
        onAdapterBidPrice(adapter);
    }

    @Override
    public void onReceiveAdSuccess(AdapterBase adapter) {
        onAdapterSuccess(adapter);
    }

    @Override
    public void onReceiveAdFailed(AdapterBase adapter, String reason) {
        onAdapterFailed(adapter, reason);
    }

    @Override
    public void onClickAd(AdapterBase adapter) {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    @Override
    public void onCloseAd(AdapterBase adapter) {
        if (listener != null) {
            listener.onCloseAd();
        }
        if (adapter == getLoadedAdapter()) {
            consumeLoaded();
        }
    }

    @Override
    public void onShowAd(AdapterBase adapter) {
        if (listener != null) {
            listener.onShowAd();
        }
    }
}
