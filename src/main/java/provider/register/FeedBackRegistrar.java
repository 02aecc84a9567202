/*
 * Binds FeedBackProviderImpl as the single FeedBackProvider, the same interface that
 * DefaultProviderRegistrar gives a no-op fallback through addLogger.
 */
package provider.register;

import app.core.ServiceManager;
import app.feedback.FeedBackProviderImpl;

import com.common.route.feedback.FeedBackProvider;

/**
 * 反馈SDK的服务注册。
 */
public final class FeedBackRegistrar {

    public void register() {
        ServiceManager.getInstance().addSingleProvider(FeedBackProvider.class, new FeedBackProviderImpl());
    }
}
