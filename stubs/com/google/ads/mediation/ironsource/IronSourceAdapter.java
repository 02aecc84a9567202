// Stand-in for the AdMob mediation adapter for ironSource: the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.ironsource;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class IronSourceAdapter implements MediationExtrasReceiver {
}
