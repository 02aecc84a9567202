// Stand-in for Google Mobile Ads (AdMob network adapter): the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdMobAdapter implements MediationExtrasReceiver {
}
