// Stand-in for the AdMob mediation adapter for Mintegral: the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.mintegral;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class MintegralMediationAdapter implements MediationExtrasReceiver {
}
