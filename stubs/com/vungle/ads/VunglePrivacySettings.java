// Stand-in for the Vungle (Liftoff Monetize) SDK, com.vungle.ads: only the members the app calls.
package com.vungle.ads;

public class VunglePrivacySettings {
    private static Boolean gdprConsent;
    private static Boolean coppa;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        gdprConsent = optIn;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) {
        coppa = isUserCoppa;
    }

    public static Boolean getGDPRStatus() {
        return gdprConsent;
    }

    public static Boolean getCOPPAStatus() {
        return coppa;
    }
}
