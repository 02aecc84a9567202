/*
 * Binds ForceUpdateHandler as the single ForceUpdateProvider in ServiceManager; nothing is
 * registered until register runs.
 */
package provider.register;

import app.core.ServiceManager;
import app.dialog.ForceUpdateHandler;

import com.common.route.upgrade.ForceUpdateProvider;

/**
 * 强制更新的服务注册。
 */
public final class ForceUpdateRegistrar {

    public void register() {
        ServiceManager.getInstance().addSingleProvider(ForceUpdateProvider.class, new ForceUpdateHandler());
    }
}
