// Stand-in for Google's User Messaging Platform SDK (not served by Maven Central). The consent form is a plain
// two-button dialog; the answer is stored as IAB TCF purpose consents.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Nothing here is fetched from the network, and either answer saves only IABTCF_PurposeConsents as
 * ten equal digits, none of the other TCF keys such as IABTCF_TCString that a real consent
 * platform writes.
 */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() != ConsentInformation.CONSENT_STATUS_REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        showForm(activity, listener);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.CONSENT_STATUS_NOT_REQUIRED) {
            listener.onConsentFormDismissed(new FormError(2, "Privacy options are not required"));
            return;
        }
        showForm(activity, listener);
    }

    private static void showForm(final Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This app and its partners ask for your consent to use your data for personalised ads and measurement.")
                .setCancelable(false)
                .setPositiveButton("Consent", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(activity, "1111111111", listener);
                    }
                })
                .setNegativeButton("Do not consent", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store(activity, "0000000000", listener);
                    }
                })
                .show();
    }

    private static void store(Activity activity, String purposeConsents, ConsentForm.OnConsentFormDismissedListener listener) {
        getConsentInformation(activity).prefs().edit().putString("IABTCF_PurposeConsents", purposeConsents).apply();
        listener.onConsentFormDismissed(null);
    }
}
