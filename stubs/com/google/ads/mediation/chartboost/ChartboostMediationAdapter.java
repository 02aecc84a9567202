// Stand-in for the AdMob mediation adapter for Chartboost: the class the app names when it attaches extras to an AdMob request.
package com.google.ads.mediation.chartboost;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class ChartboostMediationAdapter implements MediationExtrasReceiver {
}
