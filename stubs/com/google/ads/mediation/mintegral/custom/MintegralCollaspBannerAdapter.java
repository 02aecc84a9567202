// Stand-in for the AdMob mediation adapter for Mintegral (collapsible banner): the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.mintegral.custom;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class MintegralCollaspBannerAdapter implements MediationExtrasReceiver {
}
