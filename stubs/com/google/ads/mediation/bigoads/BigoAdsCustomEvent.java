// Stand-in for the AdMob mediation adapter for Bigo Ads: the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.bigoads;

import com.google.android.gms.ads.mediation.customevent.CustomEvent;

public class BigoAdsCustomEvent implements CustomEvent {
    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
