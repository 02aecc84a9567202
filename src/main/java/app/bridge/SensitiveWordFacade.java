/*
 * Passes a sensitive-word check to a SensitiveWordProvider fetched from ServiceManager, forwarding
 * all four arguments unchanged.
 */
package app.bridge;

import app.core.ServiceManager;

import com.common.common.utils.ResultCallback;
import com.common.route.sensitiveword.SensitiveWordProvider;

/**
 * @Describe 敏感词检测门面类
 */
public class SensitiveWordFacade {

    /**
     * 检测第三方敏感信息
     * 
     * @param listener 结果回调
     */
    public static void checkThirdSensitiveInfo(int wishType, String wishText, String traceKey, 
                                              ResultCallback<String> listener) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final SensitiveWordProvider sensitiveWordProvider = serviceManager.getSingleProvider(SensitiveWordProvider.class);
        
        // With no provider the listener is never called, so a caller waiting on it gets no result
        // at all.
        if (sensitiveWordProvider != null) {
            sensitiveWordProvider.checkThirdSensitiveInfo(wishType, wishText, traceKey, listener);
        }
    }
}
