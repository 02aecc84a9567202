/*
 * Asks an IPackageCompleteCheckProvider whether required splits are missing, and whether to
 * disable the app over it. Both methods return false when no provider is found. The &&
 * short-circuits, so the provider is never called on null, and a build without it reports the
 * package as complete.
 */
package app.bridge;

import android.content.Context;

import app.core.ServiceManager;

import com.common.route.packagecheck.IPackageCompleteCheckProvider;

public class PackageCheckFacade {


    public static boolean isMissingSplits(Context context) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final IPackageCompleteCheckProvider provider = serviceManager.getSingleProvider(IPackageCompleteCheckProvider.class);

        return provider != null && provider.isMissingRequiredSplits(context);
    }

    public static boolean disableAppIfMissingSplits(Context context) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final IPackageCompleteCheckProvider provider = serviceManager.getSingleProvider(IPackageCompleteCheckProvider.class);

        return provider != null && provider.disableAppIfMissingRequiredSplits(context);
    }


}
