package provider.register;

import app.account.AccountLoginProviderImpl;
import app.core.ServiceManager;
import app.login2.LoginTypeInfo;

import com.common.account.adapter.LoginEmailAdapter;
import com.common.account.adapter.LoginPhoneAdapter;
import com.common.account.adapter.LoginTokenAdapter;
import com.common.route.account.AccountLoginProvider;

/**
 * 登录SDK服务注册。
 */
public final class LoginProviderRegistrar {

    /**
     * Binds one account login provider and adds the token, phone and email adapters to the
     * LoginTypeInfo multi-provider list.
     */
    public void register() {
        ServiceManager.getInstance().addSingleProvider(AccountLoginProvider.class, new AccountLoginProviderImpl());

        // 注册Token登录Provider
        ServiceManager.getInstance().addMultiProvider(LoginTypeInfo.class, new LoginTokenAdapter());
        // 注册手机、邮箱登录Provider
        ServiceManager.getInstance().addMultiProvider(LoginTypeInfo.class, new LoginPhoneAdapter());
        ServiceManager.getInstance().addMultiProvider(LoginTypeInfo.class, new LoginEmailAdapter());

    }
}
