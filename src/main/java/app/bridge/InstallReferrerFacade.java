/*
 * Lazy singleton, created with double-checked locking, whose init calls initInstallReferrer on an
 * InstallReferrerProvider when one was found.
 */
package app.bridge;

import app.core.ServiceManager;

import com.common.route.installreferrer.InstallReferrerProvider;

/**
 * 安装引荐 Facade
 */
public class InstallReferrerFacade {

    private static volatile InstallReferrerFacade instance;

    /**
     * Looked up once in the constructor; if no provider was registered by then, init remains a
     * no-op for the life of the process.
     */
    private static InstallReferrerProvider provider;

    private InstallReferrerFacade() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        provider = serviceManager.getSingleProvider(InstallReferrerProvider.class);
    }

    public static InstallReferrerFacade getInstance() {
        if (instance == null) {
            synchronized (InstallReferrerFacade.class) {
                if (instance == null) {
                    instance = new InstallReferrerFacade();
                }
            }
        }
        return instance;
    }

    public void init() {
        if (provider != null) {
            provider.initInstallReferrer();
        }
    }
}
