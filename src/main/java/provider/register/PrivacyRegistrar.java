/*
 * Binds a new PrivacyBaseProviderImpl as the single PrivacyBaseProvider in ServiceManager when
 * register is called.
 */
package provider.register;

import app.core.ServiceManager;
import privacy.PrivacyBaseProviderImpl;

import com.common.route.privacy.PrivacyBaseProvider;

/**
 * 用户协议的服务注册。
 */
public final class PrivacyRegistrar {

    public void register() {
        ServiceManager.getInstance().addSingleProvider(PrivacyBaseProvider.class, new PrivacyBaseProviderImpl());
    }
}
