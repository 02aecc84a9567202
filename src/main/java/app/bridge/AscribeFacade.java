/*
 * Lazily built singleton that forwards initAscribe to an AscribeProvider. getInstance uses
 * double-checked locking on the volatile instance, so the constructor runs once.
 */
package app.bridge;

import android.app.Application;

import app.core.ServiceManager;

import com.common.route.ascribe.AscribeProvider;

public class AscribeFacade {

    private static volatile AscribeFacade instance;

    /**
     * Static and written only by the constructor, so it keeps the lookup made on the first
     * getInstance call; a provider registered after that point is not seen.
     */
    private static AscribeProvider provider;

    private AscribeFacade() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        provider = serviceManager.getSingleProvider(AscribeProvider.class);
    }

    public static AscribeFacade getInstance() {
        if (instance == null) {
            synchronized (AscribeFacade.class) {

                if (instance == null) {
                    instance = new AscribeFacade();
                }
            }
        }

        return instance;
    }

    public void initAscribe(Application mApplication, boolean isDebug) {
        if (provider != null) {
            provider.initAscribe(mApplication, isDebug);
        }

    }

}
