// Stand-in for the AdMob custom event for Five: the class the app names when it attaches extras to an AdMob request.
package com.five_corp.googleads;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class FiveGADCustomEventInterstitialAd implements MediationExtrasReceiver {
}
