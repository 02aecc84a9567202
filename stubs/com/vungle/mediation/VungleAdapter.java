// Stand-in for the AdMob mediation adapter for Vungle: the class the app names when it attaches extras to an AdMob request.
package com.vungle.mediation;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class VungleAdapter implements MediationExtrasReceiver {
}
