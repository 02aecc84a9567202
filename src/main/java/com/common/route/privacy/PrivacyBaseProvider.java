/*
 * Privacy module contract: boolean checks of consent and display state, calls that take an
 * Activity to open policy and terms pages for domestic or foreign users, and a flag for the app's
 * background state.
 */
package com.common.route.privacy;

import android.app.Activity;
import android.content.Context;

import provider.PlatformBase;

public interface PrivacyBaseProvider extends PlatformBase {

    boolean allowCollectUserInfo();

    void enableTempAlreadyAgree();

    boolean getOccasionLimitation();

    void gotoAppFilingGovWeb();

    void gotoPrivacyForeign(Activity activity);

    void gotoPrivacyPolicy(Activity activity);

    void gotoTermsService(Activity activity);

    void gotoTermsServiceForeign(Activity activity);

    boolean isAllowCollectUserInfoNorLogError();

    boolean isShowForeignPrivacy(Context context);

    boolean isShowPrivacy(Context context);

    /**
     * Picks the page by the isPrivacyPage flag, whereas openPrivacyActivityWithOffline takes both
     * addresses directly.
     */
    void openPrivacyActivity(Activity activity, String title, boolean isPrivacyPage);

    void openPrivacyActivityWithOffline(Activity activity, String title, String url, String offlineUrl);

    void setAppEnterBackgroundState(boolean inBackground);
}
