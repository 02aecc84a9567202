/*
 * Binds SensitiveWordChecker as the single SensitiveWordProvider, the interface that
 * DefaultProviderRegistrar covers with a no-op fallback through addLogger.
 */
package provider.register;

import app.core.ServiceManager;
import app.share.SensitiveWordChecker;

import com.common.route.sensitiveword.SensitiveWordProvider;

/**
 * 敏感词检测的服务注册。
 */
public final class SensitiveWordRegistrar {

    public void register() {
        ServiceManager.getInstance().addSingleProvider(SensitiveWordProvider.class, new SensitiveWordChecker());
    }
}
