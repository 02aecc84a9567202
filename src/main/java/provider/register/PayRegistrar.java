/*
 * Binds a new PayProviderImpl as the single PayProvider through ServiceManager when register runs.
 */
package provider.register;

import app.core.ServiceManager;
import app.pay.PayProviderImpl;

import com.common.route.pay.PayProvider;

/**
 * 支付服务注册。
 */
public final class PayRegistrar {

    public void register() {
        ServiceManager.getInstance().addSingleProvider(PayProvider.class, new PayProviderImpl());
    }

}
