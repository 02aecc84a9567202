// Stand-in for the AdMob mediation adapter for AppLovin: the class the app names when it attaches extras to an AdMob request.
package com.applovin.mediation;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class ApplovinAdapter implements MediationExtrasReceiver {
}
