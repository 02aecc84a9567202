// Stand-in for Google's Consent SDK (com.google.android.ads.consent:consent-library, not served by Maven Central).
// The EEA lookup that the SDK asks Google's server for is answered here from the device's region (its locale's
// country), on the main thread after the call returns; the answer is kept in preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import consent.ConsentInfoListener;

public class ConsentInformation {
    private static final String PREFS = "mobileads_consent";
    private static final String KEY_IN_EEA = "in_eea";
    private static final String KEY_STATUS = "consent_status";
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
            "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ConsentInformation getInstance(Context context) {
        // A new object on each call, unlike the Consent SDK's single shared instance; state lives
        // in preferences, so all instances agree.
        return new ConsentInformation(context);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds == null || publisherIds.length == 0) {
                    listener.onUpdateFailed("No publisher ids");
                    return;
                }
                Locale locale = context.getResources().getConfiguration().getLocales().get(0);
                boolean inEea = EEA_COUNTRIES.contains(locale.getCountry().toUpperCase(Locale.ENGLISH));
                prefs().edit().putBoolean(KEY_IN_EEA, inEea).apply();
                listener.onUpdated(inEea);
            }
        });
    }

    /** True until a lookup has placed the device outside the EEA. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return prefs().getBoolean(KEY_IN_EEA, true);
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.values()[prefs().getInt(KEY_STATUS, ConsentStatus.UNKNOWN.ordinal())];
    }
}
