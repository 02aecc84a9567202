// Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the app calls.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter extends MediationAdapter {
    void showInterstitial();
}
