/*
 * Forwards FIAM calls to the FIAMProvider that ServiceManager returns. The provider is looked up
 * again on every call and never cached. When no provider is registered, each call does nothing.
 */
package app.welbevia;

import com.common.route.statistic.firebase.FIAMProvider;

import app.core.ServiceManager;

/**
 * FIAM服务工具类
 * 用于调用FIAM服务接口
 */
public class FiamHelper {
    public static void setMessageOpenState(boolean state) {
        FIAMProvider provider = ServiceManager.getInstance().getSingleProvider(FIAMProvider.class);
        if (provider != null) {
            provider.setMessageOpenState(state);
        }
    }
    public static void registerFiamListener() {
        FIAMProvider provider = ServiceManager.getInstance().getSingleProvider(FIAMProvider.class);
        if (provider != null) {
            provider.registerFIAMListener();
        }
    }
    
    /**
     * eventName is passed through unchanged. With no provider, the event is dropped without
     * notice.
     */
    public static void triggerEvent(String eventName) {
        FIAMProvider provider = ServiceManager.getInstance().getSingleProvider(FIAMProvider.class);
        if (provider != null) {
            provider.triggerEvent(eventName);
        }
    }

}
