/*
 * Banner form of AdController: each adapter is built by reflection through a public constructor
 * taking the shared container, context, slot config, platform config and this controller as
 * callback, and draws into that container. Adapter load and bid callbacks go to the base
 * controller's bidding and waterfall logic, while clicks, closes and shows go to the
 * BannerEventListener. pendingShow remembers a show asked for before an ad was ready and is
 * settled by the next load success or failure.
 */
package controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adapters.AdmobBannerAdapter;
import com.ads.adapters.BannerAdapterBase;
import com.ads.adapters.BigoBannerAdapter;
import com.ads.adapters.IronSourceC2sBanner;
import com.ads.adapters.MaticooBannerAdapter;
import com.ads.adapters.MaticooNativeBannerAdapter;
import com.ads.adapters.MaticooNativeBannerAdapter2;
import com.ads.adapters.MaticooS2SBannerAdapter;
import com.ads.adapters.OrtbNativeBannerAdapter;
import com.ads.adapters.UnityBannerAdapter;
import com.ads.adapters.VungleNativeBannerAdapter;
import com.ads.adapters.VungleS2SBannerAdapter;

import app.ads.listener.BannerCallback;
import app.ads.listener.BannerEventListener;
import app.ads.listener.CollaspBannerShowListener;
import config.AdPlatConfig;
import config.AdPlatConfig2;

/**
 * 横幅（主横幅、折叠横幅、第三横幅）：广告视图放在 getAdView() 的容器里，由 UnionAdsManager 摆到页面顶部或底部。
 * 没有加载好的广告时 show() 先加载，加载成功后再展示。
 */
public class BannerController extends AdController<BannerAdapterBase> implements BannerCallback {
    /**
     * Searched in this order by findAdapter; a platform id matched by two classes goes to the
     * earlier one.
     */
    private static final Class<?>[] ADAPTERS = {AdmobBannerAdapter.class, BigoBannerAdapter.class, IronSourceC2sBanner.class,
            MaticooBannerAdapter.class, MaticooS2SBannerAdapter.class, MaticooNativeBannerAdapter.class, MaticooNativeBannerAdapter2.class,
            UnityBannerAdapter.class, VungleS2SBannerAdapter.class, VungleNativeBannerAdapter.class, OrtbNativeBannerAdapter.class};

    private final BannerEventListener listener;
    /**
     * Created once per controller and kept across loads; close empties it but does not replace it.
     */
    private final RelativeLayout adView;
    private boolean pendingShow;
    private CollaspBannerShowListener collaspBannerShowListener;

    public BannerController(AdPlatConfig2 adConfig, Context context, BannerEventListener listener) {
        super(context, adConfig);
        this.listener = listener;
        this.adView = new RelativeLayout(context);
    }

    @Override
    protected Class<?>[] adapterClasses() {
        return ADAPTERS;
    }

    @Override
    protected BannerAdapterBase createAdapter(Class<?> adapterClass, AdPlatConfig platConfig) throws Exception {
        // An adapter class without this exact public constructor makes getConstructor throw, and
        // AdController then skips that platform.
        return (BannerAdapterBase) adapterClass.getConstructor(ViewGroup.class, Context.class, AdPlatConfig2.class, AdPlatConfig.class, BannerCallback.class)
                .newInstance(adView, context, (AdPlatConfig2) adConfig, platConfig, this);
    }

    public View getAdView() {
        return adView;
    }

    public void show() {
        show(false);
    }

    public void show(boolean autoClose) {
        // The container becomes visible even before an ad is ready.
        adView.setVisibility(View.VISIBLE);
        if (isLoaded()) {
            getLoadedAdapter().startShowAd();
        } else {
            // If load returns early because a request is already running, pendingShow still makes
            // that request show its ad when it succeeds.
            pendingShow = true;
            load();
        }
    }

    public void setCollaspBannerShowListener(CollaspBannerShowListener listener) {
        collaspBannerShowListener = listener;
    }

    private void notifyShowResult() {
        if (collaspBannerShowListener != null) {
            collaspBannerShowListener.onCollaspBannerResult();
        }
    }

    /** 隐藏横幅，广告保留到下次展示 */
    public void hideBanner() {
        pendingShow = false;
        // The adapter and its ad are kept, so the next show can reuse the loaded ad.
        adView.setVisibility(View.GONE);
    }

    /** 关闭横幅并释放广告，下次展示重新加载 */
    public void close() {
        pendingShow = false;
        adView.removeAllViews();
        // destroy releases every adapter and clears loadedAdapter, so the next show starts a new
        // load.
        destroy();
    }

    public void reportPlatformRequest() {
        if (getLoadedAdapter() != null) {
            getLoadedAdapter().reportRequestAd();
        }
    }

    @Override
    protected void notifyLoadSuccess() {
        if (listener != null) {
            listener.onReceiveAdSuccess();
        }
        // The wish to show is used once; later loads show nothing until show is called again.
        if (pendingShow) {
            pendingShow = false;
            getLoadedAdapter().startShowAd();
        }
    }

    @Override
    protected void notifyLoadFail(String reason) {
        if (listener != null) {
            listener.onReceiveAdFailed(reason);
        }
        // A pending show that fails still notifies the collapsible-banner listener, so it hears a
        // result whether or not an ad appeared.
        if (pendingShow) {
            pendingShow = false;
            notifyShowResult();
        }
    }

    @Override
    public void onBidPrice(BannerAdapterBase adapter) {
        onAdapterBidPrice(adapter);
    }

    @Override
    public void onReceiveAdSuccess(BannerAdapterBase adapter) {
        onAdapterSuccess(adapter);
    }

    @Override
    public void onReceiveAdFailed(BannerAdapterBase adapter, String message) {
        onAdapterFailed(adapter, message);
    }

    @Override
    public void onClickAd(BannerAdapterBase adapter) {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    @Override
    public void onCloseAd(BannerAdapterBase adapter) {
        if (listener != null) {
            listener.onCloseAd();
        }
    }

    @Override
    public void onShowAd(BannerAdapterBase adapter) {
        if (listener != null) {
            listener.onShowAd();
        }
        // The collapsible-banner listener also hears of a successful show.
        notifyShowResult();
    }
}
