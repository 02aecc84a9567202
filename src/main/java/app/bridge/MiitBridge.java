/*
 * Static pass-through to the MiitProvider: initIds forwards a context, and getOaid returns the
 * provider's value.
 */
package app.bridge;

import android.content.Context;

import app.core.ServiceManager;
import com.common.route.miit.MiitProvider;

public class MiitBridge {
    public static void initIds(Context context){
        MiitProvider miitProvider =  ServiceManager.getInstance().getSingleProvider(MiitProvider.class);
        if(miitProvider!=null){
            miitProvider.initIds(context);
        }
    }
    public static String getOaid() {
        MiitProvider miitProvider =  ServiceManager.getInstance().getSingleProvider(MiitProvider.class);
        if(miitProvider!=null){
            return miitProvider.getOAID();
        }
        // Unlike the empty-string fallbacks in the other bridges, this returns null without a
        // provider, so callers must null-check.
        return null;
    }
}
