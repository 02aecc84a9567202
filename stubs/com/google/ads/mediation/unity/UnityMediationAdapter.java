// Stand-in for the AdMob mediation adapter for Unity Ads: the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.unity;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class UnityMediationAdapter implements MediationExtrasReceiver {
}
