/*
 * Passes showBanhao and getBanhaoInGame to a BanhaoProvider fetched from ServiceManager on each
 * call. With no provider, showBanhao does nothing and getBanhaoInGame returns an empty string
 * rather than null.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;

import app.core.ServiceManager;

import com.common.route.banhao.BanhaoProvider;

public class BanhaoFacade {

    public static void showBanhao(Context context) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final BanhaoProvider banhaoProvider = serviceManager.getSingleProvider(BanhaoProvider.class);

        if (banhaoProvider != null) {
            banhaoProvider.showBanhao(context);
        }
    }

    public static String getBanhaoInGame(Activity context) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final BanhaoProvider banhaoProvider = serviceManager.getSingleProvider(BanhaoProvider.class);
        if (banhaoProvider != null) {
            return banhaoProvider.getBanhaoInGame(context);
        }
        return "";
    }
}
