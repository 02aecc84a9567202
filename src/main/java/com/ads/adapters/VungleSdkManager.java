/*
 * Starts the Vungle SDK through the SdkInitManager flow: the COPPA flag is set from the age check
 * first, then GDPR status is applied for EEA users and VungleAds.init runs with FIRSTID as the app
 * id.
 */
package com.ads.adapters;

import android.content.Context;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

import app.ads.AdUtils;
import app.ads.AgeRestrictionChecker;

public class VungleSdkManager extends SdkInitManager {
    private static volatile VungleSdkManager instance;

    private VungleSdkManager() {
        TAG = "VungleSdkManager ";
    }

    public static VungleSdkManager getInstance() {
        if (instance == null) {
            synchronized (VungleSdkManager.class) {
                if (instance == null) {
                    instance = new VungleSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // GDPR consent is passed only for EEA users.
        if (AdUtils.getInstance().isLocationEea(ctx)) {
            // The second argument is the consent message version that Vungle records with the GDPR
            // choice.
            VunglePrivacySettings.setGDPRStatus(AdUtils.getInstance().isAllowPersonalAds(ctx), "1.0.0");
        }
        VungleAds.init(ctx, FIRSTID, new InitializationListener() {
            @Override
            public void onSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onError(VungleError error) {
                // The error message is stored in initErrorMsg and also given to the listeners.
                initErrorMsg = error.getErrorMessage();
                OnInitFaile(error.getErrorMessage());
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        // Sent with true or false, so each start passes the current age check.
        VunglePrivacySettings.setCOPPAStatus(AgeRestrictionChecker.isAgeRestrictedUser());
    }
}
