/*
 * Routes certification checks and the pay-limit dialog to a CertificationProvider looked up from
 * ServiceManager on each call. startCheck, showLimitPayDialog and startCheckFromPayLimit return
 * nothing and do nothing when no provider is registered. startCheckForResult is the only method
 * that reports back. It hands the callback to the provider, or, without one, calls onResult(true,
 * true) at once, so the caller continues as if the check had passed.
 */
package app.bridge;

import android.content.Context;

import app.core.ServiceManager;

import com.common.route.certification.CertificationProvider;
import com.common.route.certification.CertificationResultCallback;

public class CertificationFacade {


    public static void startCheck(Context context) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final CertificationProvider certificationProvider = serviceManager.getSingleProvider(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.startCheck(context);
        }

    }


    /**
     * There is no return value or callback, so callers cannot learn whether a dialog was actually
     * shown.
     */
    public static void showLimitPayDialog(Context context) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final CertificationProvider certificationProvider = serviceManager.getSingleProvider(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.showLimitPayDialog(context);
        }
    }

    /**
     * Calls a provider entry point separate from startCheck; the two are not interchangeable here
     * even though both take only a Context.
     */
    public static void startCheckFromPayLimit(Context context) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final CertificationProvider certificationProvider = serviceManager.getSingleProvider(CertificationProvider.class);
        if (certificationProvider != null) {
            certificationProvider.startCheckFromPayLimit(context);
        }
    }


    /**
     * @param callback    认证结果回调
     */
    public static void startCheckForResult(Context mContext, boolean needGuideWx,
                                           CertificationResultCallback callback) {
        final ServiceManager serviceManager = ServiceManager.getInstance();
        final CertificationProvider provider = serviceManager.getSingleProvider(CertificationProvider.class);
        if (provider != null) {
            // The callback is not called here on this path; it goes to the provider together with
            // needGuideWx.
            provider.startCheckForResult(mContext, needGuideWx, callback);
        } else if (callback != null) {
            // 无 provider 时直接放行
            callback.onResult(true, true);
        }
    }

}
