// Stand-in for the AdMob mediation adapter for DT Exchange (Fyber): the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.fyber;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class FyberMediationAdapter implements MediationExtrasReceiver {
}
