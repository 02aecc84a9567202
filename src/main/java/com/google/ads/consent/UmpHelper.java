/*
 * Runs Google's User Messaging Platform consent flow and turns its outcome into one result code.
 * showGDPRInLauncher refreshes consent info and shows the form only if the platform requires it,
 * and showPrivacyOptionsForm reopens the options form. Both paths, a failed refresh included, end
 * in notifyResult, which derives the code from the TCF values in default shared preferences and
 * passes it to the per-call delegate and to the single registered UmpResultListener.
 */
package com.google.ads.consent;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.common.common.utils.LogUtils;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * GDPR through Google's User Messaging Platform. Consent is read back from the IAB TCF values the
 * platform stores; result codes follow the GDPR dialogs: 12 consent given, 3 refused, 0 no form.
 */
public class UmpHelper {
    private static final String TAG = "UmpHelper";
    private static final UmpHelper instance = new UmpHelper();
    /**
     * Only one listener is held; setting another replaces it, and null stops these notifications.
     */
    private UmpResultListener umpResultListener;

    public static UmpHelper getInstance() {
        return instance;
    }

    private UmpHelper() {
    }

    public void setUmpResultListener(UmpResultListener listener) {
        umpResultListener = listener;
    }

    /** Purpose 1 (store and access information on a device) stands for the user's consent. */
    public boolean getUserConsent(Context context) {
        String purposes = PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_PurposeConsents", "");
        // Outside the GDPR area consent counts as given whatever the stored purposes are; inside
        // it, an empty string (nothing stored) fails startsWith and counts as no consent.
        return !isLocationInEur(context) || purposes.startsWith("1");
    }

    public boolean isLocationInEur(Context context) {
        // A missing value reads as 0, so the user counts as outside the area until the platform
        // stores 1.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    public void showGDPRInLauncher(final Context context, final NewGDPRDelegate callback) {
        // The UMP calls need an Activity; any other Context throws ClassCastException here.
        final Activity activity = (Activity) context;
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(context);
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                notifyResult(context, formError, callback);
                            }
                        });
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        notifyResult(context, formError, callback);
                    }
                });
    }

    public void showPrivacyOptionsForm(final Context context) {
        UserMessagingPlatform.showPrivacyOptionsForm((Activity) context, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
                notifyResult(context, formError, null);
            }
        });
    }

    private void notifyResult(Context context, FormError formError, NewGDPRDelegate callback) {
        // Code stays 0 whenever the form reported an error or GDPR does not apply. Example: no
        // error, gdprApplies=1 and purposes starting "1" give 12; purposes starting "0" give 3.
        int code = 0;
        String msg = formError == null ? "" : formError.getMessage();
        if (formError == null && isLocationInEur(context)) {
            code = getUserConsent(context) ? 12 : 3;
        }
        LogUtils.debug(TAG, "UMP result " + code + " " + msg);
        if (callback != null) {
            // The delegate always gets 0 as its first argument; the privacy options path passes no
            // delegate, so only the listener hears that result.
            callback.onComplete(0, code, msg);
        }
        if (umpResultListener != null) {
            umpResultListener.onResult(code, msg);
        }
    }
}
