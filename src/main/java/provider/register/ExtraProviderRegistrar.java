package provider.register;

import app.core.ServiceManager;
import app.login2.LoginViewFactory;
import app.row.factory.AccountRowFactory;

/**
 * 额外配置使用的Provider的服务注册。
 */
public final class ExtraProviderRegistrar {

    /**
     * Binds AccountRowFactory as the single LoginViewFactory.
     */
    public void register() {
        //注册登录面板的Provider
        ServiceManager.getInstance().addSingleProvider(LoginViewFactory.class, new AccountRowFactory());
    }
}
