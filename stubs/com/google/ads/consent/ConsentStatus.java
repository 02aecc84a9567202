// Stand-in for Google's Consent SDK (com.google.android.ads.consent:consent-library, not served by Maven Central):
// the consent states, in the order the app compares by ordinal.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
