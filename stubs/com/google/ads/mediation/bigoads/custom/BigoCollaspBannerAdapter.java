// Stand-in for the AdMob mediation adapter for Bigo Ads (collapsible banner): the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.bigoads.custom;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class BigoCollaspBannerAdapter implements MediationExtrasReceiver {
}
