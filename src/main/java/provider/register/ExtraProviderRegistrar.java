/*
 * Registers extra services with ServiceManager: the login panel view factory, the rank list
 * provider and the FIAM provider, each as a single provider.
 */
package provider.register;

import app.core.ServiceManager;
import app.login2.LoginViewFactory;
import app.ranklist.RankListProviderImpl;
import app.row.factory.AccountRowFactory;
import app.welbevia.FiamProviderImpl;

import com.common.route.ranklist.RankListProvider;
import com.common.route.statistic.firebase.FIAMProvider;

/**
 * 额外配置使用的Provider的服务注册。
 */
public final class ExtraProviderRegistrar {

    /**
     * Binds AccountRowFactory as the single LoginViewFactory, and the rank list and in-app messaging
     * providers.
     */
    public void register() {
        //注册登录面板的Provider
        ServiceManager.getInstance().addSingleProvider(LoginViewFactory.class, new AccountRowFactory());
        // Each register call creates new RankListProviderImpl and FiamProviderImpl instances
        // rather than reusing earlier ones.
        ServiceManager.getInstance().addSingleProvider(RankListProvider.class, new RankListProviderImpl());
        ServiceManager.getInstance().addSingleProvider(FIAMProvider.class, new FiamProviderImpl());
    }
}
