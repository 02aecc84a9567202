// Stand-in for the AdMob mediation adapter for AppLovin: the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.applovin;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AppLovinMediationAdapter implements MediationExtrasReceiver {
}
