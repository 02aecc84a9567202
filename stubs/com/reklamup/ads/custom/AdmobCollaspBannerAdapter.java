// Stand-in for the Reklamup AdMob custom event (collapsible banner): the class the app names when it attaches extras to an AdMob request.
package com.reklamup.ads.custom;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class AdmobCollaspBannerAdapter implements MediationExtrasReceiver {
}
