/*
 * Answers the ad code's privacy questions by asking the GDPR provider that ServiceManager supplies
 * on each call. Without a provider, personalised ads are allowed and the user counts as outside
 * the EEA. Also hands background work to the "ads" executor from ThreadUtils.
 */
package app.ads;

import android.content.Context;

import com.common.common.utils.ThreadUtils;
import com.common.route.privacy.GDPRProvider;

import app.core.ServiceManager;

/**
 * 广告隐私状态与异步任务
 */
public class AdUtils {
    private static volatile AdUtils instance;

    public static AdUtils getInstance() {
        if (instance == null) {
            synchronized (AdUtils.class) {
                if (instance == null) {
                    instance = new AdUtils();
                }
            }
        }
        return instance;
    }

    private GDPRProvider getGdprProvider() {
        // Fetched fresh on every call and never cached, so a provider registered later is picked
        // up.
        return ServiceManager.getInstance().getSingleProvider(GDPRProvider.class);
    }

    /**
     * Without a GDPR provider nothing restricts personalised ads.
     */
    public boolean isAllowPersonalAds(Context context) {
        GDPRProvider provider = getGdprProvider();
        if (provider == null) {
            return true;
        }
        return provider.isAllowShowPersonalAds(context);
    }

    public boolean isLocationEea(Context context) {
        GDPRProvider provider = getGdprProvider();
        if (provider == null) {
            // With no provider the user is treated as outside the EEA; the context is never read
            // in this method.
            return false;
        }
        return provider.locationInEeaOrUnknown();
    }

    public void startAsyncTask(Runnable runnable) {
        // Hands the runnable to the executor ThreadUtils returns for the name "ads".
        ThreadUtils.getInstance("ads").getExecutor().execute(runnable);
    }
}
