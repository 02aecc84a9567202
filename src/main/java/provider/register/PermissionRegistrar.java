/*
 * Binds PermissionRequestProviderImp from the common permission package as the single
 * PermissionRequestProvider in ServiceManager, creating a new instance on each register call.
 */
package provider.register;

import app.core.ServiceManager;

import com.common.common.permission.PermissionRequestProviderImp;
import com.common.route.permission.PermissionRequestProvider;

/**
 * 权限请求的服务注册。
 */
public final class PermissionRegistrar {

    public void register() {
        ServiceManager.getInstance().addSingleProvider(PermissionRequestProvider.class, new PermissionRequestProviderImp());
    }
}
