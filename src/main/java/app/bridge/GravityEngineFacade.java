/*
 * Lazy singleton that forwards pay events to a GravityEngineProvider. It is built once through
 * double-checked locking on the volatile instance field.
 */
package app.bridge;

import app.core.ServiceManager;

import com.common.route.ge.GravityEngineProvider;

/**
 * @Describe data event
 */
public class GravityEngineFacade {

    private static volatile GravityEngineFacade instance;

    /**
     * Static and written only in the constructor, so it keeps whatever ServiceManager returned on
     * the first getInstance call. If that was null, onPayEvent stays a no-op for good.
     */
    private static GravityEngineProvider provider;

    private GravityEngineFacade() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        provider = serviceManager.getSingleProvider(GravityEngineProvider.class);
    }

    public static GravityEngineFacade getInstance() {
        if (instance == null) {
            synchronized (GravityEngineFacade.class) {

                if (instance == null) {
                    instance = new GravityEngineFacade();
                }
            }
        }

        return instance;
    }

    public void onPayEvent(int payType, String orderId, String currencyType, String currencyAccount, String channel) {
        if (provider != null) {
            provider.onPayEvent(payType, orderId, currencyType, currencyAccount, channel);
        }
    }


}
