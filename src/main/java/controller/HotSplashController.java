package controller;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.listener.SplashListener;
import config.SplashConfig;

/**
 * 热启动开屏：由调用方 load()，关闭后加载下一条，供下次回到前台时展示
 */
public class HotSplashController extends SplashController {

    public HotSplashController(ViewGroup splashView, SplashConfig adConfig, Context context, SplashListener listener) {
        super(splashView, adConfig, context, listener, false);
    }

    @Override
    public void onCloseAd(com.ads.adapters.AdapterBase adapter) {
        super.onCloseAd(adapter);
        // Runs after the parent's close handling. load returns early if a request is running or an
        // ad is still loaded.
        load();
    }
}
