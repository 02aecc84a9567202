/*
 * Adds package-private fallback providers for feedback, banhao and sensitive words through
 * ServiceManager.addLogger rather than addSingleProvider. FeedBackRegistrar and
 * SensitiveWordRegistrar bind real implementations of two of those interfaces with
 * addSingleProvider.
 */
package provider.register;

import app.core.ServiceManager;

import com.common.route.banhao.BanhaoProvider;
import com.common.route.feedback.FeedBackProvider;
import com.common.route.sensitiveword.SensitiveWordProvider;

/**
 * 基础必需的默认Provider。
 */
public final class DefaultProviderRegistrar {

    public void register() {
        ServiceManager.getInstance().addLogger(FeedBackProvider.class, new DefaultFeedBackProvider());
        ServiceManager.getInstance().addLogger(BanhaoProvider.class, new DefaultBanhaoProvider());
        ServiceManager.getInstance().addLogger(SensitiveWordProvider.class, new DefaultSensitiveWordProvider());
    }
}
