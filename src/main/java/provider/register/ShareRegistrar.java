/*
 * Binds a new AppShareProvider as the single ShareProvider in the ServiceManager singleton on each
 * register call.
 */
package provider.register;

import app.core.ServiceManager;
import app.share.AppShareProvider;

import com.common.route.share.ShareProvider;

/**
 * 分享SDK的服务注册。
 */
public final class ShareRegistrar {

    public void register() {
        ServiceManager.getInstance().addSingleProvider(ShareProvider.class, new AppShareProvider());
    }
}
