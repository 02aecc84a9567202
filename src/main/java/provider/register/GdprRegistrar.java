/*
 * Binds a new GdprManager as the single GDPRProvider in the ServiceManager singleton.
 */
package provider.register;

import app.core.ServiceManager;
import gdpr.GdprManager;

import com.common.route.privacy.GDPRProvider;

/**
 * GDPR的服务注册。
 */
public final class GdprRegistrar {

    public void register() {
        ServiceManager.getInstance().addSingleProvider(GDPRProvider.class, new GdprManager());
    }
}
