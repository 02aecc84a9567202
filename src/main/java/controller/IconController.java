package controller;

import android.content.Context;

import com.ads.adapters.AdapterBase2;

import java.util.HashMap;

import app.ads.listener.IconListener;
import app.reporting.AdsEventReporter;
import config.AdPlatConfig;
import config.IconConfig;

/**
 * 图标广告。工程里没有图标广告平台的适配器，配置的平台都找不到适配器时按无广告回调。
 */
public class IconController extends AdController<AdapterBase2> {
    private static final Class<?>[] ADAPTERS = {};

    private final IconListener listener;

    public IconController(IconConfig adConfig, Context context, IconListener listener) {
        super(context, adConfig);
        this.listener = listener;
    }

    @Override
    protected Class<?>[] adapterClasses() {
        return ADAPTERS;
    }

    @Override
    protected AdapterBase2 createAdapter(Class<?> adapterClass, AdPlatConfig platConfig) throws Exception {
        throw new IllegalArgumentException("no icon adapter " + adapterClass);
    }

    public void show() {
        if (isLoaded()) {
            getLoadedAdapter().startShowAd();
        } else if (listener != null) {
            listener.onShowAdError("not loaded");
        }
    }

    public void reportIconClick() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "icon_click");
        params.put("adzType", adConfig.adzType);
        params.put("adzCode", adConfig.adzCode);
        AdsEventReporter.getInstance().reportEventSever(params);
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
}
