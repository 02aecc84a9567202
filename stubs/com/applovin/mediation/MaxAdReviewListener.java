// Stand-in for the AppLovin MAX SDK (com.applovin.mediation): only the members the app calls.
package com.applovin.mediation;

public interface MaxAdReviewListener {
    void onCreativeIdGenerated(String creativeId, MaxAd ad);
}
