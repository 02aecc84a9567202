/*
 * Adds DefaultPlatformInfo for PlatformInfo through ServiceManager.addLogger, the same call
 * DefaultProviderRegistrar uses for its fallbacks.
 */
package provider.register;

import app.ads.PlatformInfo;
import app.core.ServiceManager;

/**
 * SDK信息的服务注册。
 */
public final class PlatformInfoRegistrar {

    public void register() {
        ServiceManager.getInstance().addLogger(PlatformInfo.class, new DefaultPlatformInfo());
    }
}
