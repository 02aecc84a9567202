// Stand-in for Google's User Messaging Platform SDK (not served by Maven Central). Whether consent is required is
// decided from the device's region (its locale's country in the EEA); the choice made in the stand-in form is kept
// as the IAB TCF values (IABTCF_gdprApplies, IABTCF_PurposeConsents) in the default preferences, as a CMP does.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConsentInformation {
    public static final int CONSENT_STATUS_UNKNOWN = 0;
    public static final int CONSENT_STATUS_NOT_REQUIRED = 1;
    public static final int CONSENT_STATUS_REQUIRED = 2;
    public static final int CONSENT_STATUS_OBTAINED = 3;
    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT",
            "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // The parameters are ignored and failure is never called here; the SDK asks its server and
        // can fail.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        boolean inEea = EEA_COUNTRIES.contains(locale.getCountry().toUpperCase(Locale.ENGLISH));
        prefs().edit().putInt("IABTCF_gdprApplies", inEea ? 1 : 0).apply();
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains("IABTCF_gdprApplies")) {
            return CONSENT_STATUS_UNKNOWN;
        }
        if (prefs.getInt("IABTCF_gdprApplies", 0) == 0) {
            return CONSENT_STATUS_NOT_REQUIRED;
        }
        return prefs.contains("IABTCF_PurposeConsents") ? CONSENT_STATUS_OBTAINED : CONSENT_STATUS_REQUIRED;
    }
}
