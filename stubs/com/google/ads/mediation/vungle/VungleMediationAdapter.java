// Stand-in for the AdMob mediation adapter for Vungle: the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.vungle;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class VungleMediationAdapter implements MediationExtrasReceiver {
}
