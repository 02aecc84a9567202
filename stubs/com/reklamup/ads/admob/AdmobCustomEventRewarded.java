// Stand-in for the Reklamup AdMob custom event: the class the app names when it attaches extras to an AdMob request.
package com.reklamup.ads.admob;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdmobCustomEventRewarded implements MediationExtrasReceiver {
}
