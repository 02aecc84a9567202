/*
 * Consent module queried through many boolean checks, several of which need a Context. Dialogs are
 * shown through showGDPRInLauncher or showGDPRInApp with results delivered through
 * NewGDPRDelegate, and Ump results go to a listener set with setUmpResultListener.
 */
package com.common.route.privacy;

import android.content.Context;

import provider.PlatformBase;

public interface GDPRProvider extends PlatformBase {

    boolean isUseUmp();

    boolean canCollectDataInEEA(Context context);

    boolean canUsePrivacyDataInEEA(Context context);

    int getGDPRStateCode(Context context);

    void init(Context context);

    boolean isAllowShowPersonalAds(Context context);

    boolean isAlreadyAgreedGDPR();

    boolean isSatisfiedGDPREngagement();

    boolean isShowingGDPRDialog();

    boolean locationInEeaOrUnknown();

    void showGDPRInLauncher(Context context, NewGDPRDelegate callback);

    void showGDPRInApp(Context context, int style, String htmlMessage, NewGDPRDelegate callback);

    void setUmpResultListener(UmpResultListener listener);
}
