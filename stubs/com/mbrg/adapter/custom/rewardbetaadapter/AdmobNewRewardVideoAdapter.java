// Stand-in for the AdMob custom event for Mintegral: the class the app names when it attaches extras to an AdMob request.
package com.mbrg.adapter.custom.rewardbetaadapter;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdmobNewRewardVideoAdapter implements MediationExtrasReceiver {
}
