/*
 * Registers a new AgeDialogHandler as the single AgeProvider in the ServiceManager singleton when
 * register is called.
 */
package provider.register;

import app.core.ServiceManager;
import app.dialog.AgeDialogHandler;

import com.common.route.age.AgeProvider;

/**
 * 年龄认证的服务注册。
 */
public final class AgeRegistrar {

    public void register() {
        ServiceManager.getInstance().addSingleProvider(AgeProvider.class, new AgeDialogHandler());
    }
}
