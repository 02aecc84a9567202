// Stand-in for the Chartboost SDK (com.chartboost.sdk): only the members the app calls.
package com.chartboost.sdk.privacy.model;

public class COPPA extends DataUseConsent {
    private final boolean isChildDirected;

    public COPPA(boolean isChildDirected) {
        this.isChildDirected = isChildDirected;
    }

    @Override
    public String getPrivacyStandard() {
        return "coppa";
    }

    @Override
    public Object getConsent() {
        return isChildDirected;
    }
}
