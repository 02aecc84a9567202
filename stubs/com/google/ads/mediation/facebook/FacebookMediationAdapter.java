// Stand-in for the AdMob mediation adapter for Meta Audience Network: the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.facebook;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class FacebookMediationAdapter implements MediationExtrasReceiver {
}
