/*
 * Looks up the LoginViewFactory from ServiceManager lazily and keeps a MainThreadProxy wrapper of
 * it in a static field that both methods share, so either call can fill it. A null lookup is not
 * cached, so each later call tries the lookup again until a provider appears.
 */
package app.rowservice;

import android.content.Context;

import app.core.ServiceManager;
import app.login2.StatusView;
import app.login2.LoginViewFactory;
import app.proxy.MainThreadProxy;

/**
 * 登录视图服务工具类
 * 通过缓存的登录视图工厂创建视图
 */
public class RowServiceHelper {
    /** 缓存的服务实例 */
    private static LoginViewFactory cachedService;

    /**
     * 创建登录视图实例
     * 首次调用时获取工厂并缓存其代理
     * @param context 上下文
     * @param type 视图类型
     * @return 登录视图，如果服务不可用则返回null
     */
    public static StatusView getLoginView(Context context,String type) {
        if (cachedService == null) {
            LoginViewFactory provider =
                    ServiceManager.getInstance().getSingleProvider(LoginViewFactory.class);
            if (provider != null) {
                // Only the proxy is stored, so every createLoginView call goes through
                // MainThreadProxy instead of the raw provider.
                cachedService = MainThreadProxy.createProxy(provider, LoginViewFactory.class);
            }
        }
        return cachedService != null ? cachedService.createLoginView(context, type) : null;
    }

    /**
     * 检查服务是否可用（无需调用方传入或缓存接口引用）
     */
    public static boolean isServiceAvailable() {
        if (cachedService == null) {
            LoginViewFactory provider =
                    ServiceManager.getInstance().getSingleProvider(LoginViewFactory.class);
            if (provider != null) {
                cachedService = MainThreadProxy.createProxy(provider, LoginViewFactory.class);
            }
        }
        return cachedService != null;
    }   

}
