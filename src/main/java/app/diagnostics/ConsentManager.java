package app.diagnostics;

import android.content.Context;

import com.common.route.privacy.GDPRProvider;

import app.core.ServiceManager;

/**
 * The user's GDPR consent as the attribution SDK needs it, read from the registered GDPRProvider.
 * Without one, nothing is known about the EEA and the consent is treated as given.
 */
public class ConsentManager {

    /**
     * Looked up on every call, so a provider registered later is used; null when none is
     * registered.
     */
    private static GDPRProvider gdpr() {
        return ServiceManager.getInstance().getSingleProvider(GDPRProvider.class);
    }

    /** Consent goes through the IAB TCF strings written by the UMP consent form. */
    public static boolean isTcfEnabled() {
        GDPRProvider provider = gdpr();
        return provider != null && provider.isUseUmp();
    }

    /**
     * Without a provider the user counts as outside the EEA, while both consent checks below count
     * as granted.
     */
    public static boolean isInEea() {
        GDPRProvider provider = gdpr();
        return provider != null && provider.locationInEeaOrUnknown();
    }

    public static boolean hasConsentForDataUsage(Context context) {
        GDPRProvider provider = gdpr();
        return provider == null || provider.canCollectDataInEEA(context);
    }

    public static boolean hasConsentForAdsPersonalization(Context context) {
        GDPRProvider provider = gdpr();
        return provider == null || provider.isAllowShowPersonalAds(context);
    }
}
