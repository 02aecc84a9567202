/*
 * Wraps a GaidProvider fetched from ServiceManager on each call: initGaid triggers its setup and
 * fetchGaid reads the value. Without a provider initGaid does nothing and fetchGaid returns null,
 * so callers must handle null.
 */
package app.bridge;

import app.core.ServiceManager;

import com.common.route.gaid.GaidProvider;

public class AppInfoSource {
    public static void initGaid() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final GaidProvider gaidProvider = serviceManager.getSingleProvider(GaidProvider.class);

        if(gaidProvider != null) {
            gaidProvider.initGaid();
        }
    }

    public static String fetchGaid() {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final GaidProvider gaidProvider = serviceManager.getSingleProvider(GaidProvider.class);

        if(gaidProvider != null) {
            return gaidProvider.getGAID();
        }

        return null;
    }
}
