// Stand-in for the AdMob mediation adapter for InMobi (collapsible banner): the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.inmobi.custom;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class InmobiCollaspAdapter implements MediationExtrasReceiver {
}
