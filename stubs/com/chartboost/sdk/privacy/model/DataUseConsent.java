// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    public abstract String getPrivacyStandard();

    public abstract Object getConsent();
}
