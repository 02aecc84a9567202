/*
 * Starts the Fyber marketplace SDK through the SdkInitManager flow: the child-audience flag is set
 * first via updatePrivacyStates, then GDPR consent is applied for EEA users and the SDK is
 * initialized with FIRSTID.
 */
package com.ads.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

import app.ads.AdUtils;
import app.ads.AgeRestrictionChecker;

public class FyberSdkInitializer extends SdkInitManager {
    private static volatile FyberSdkInitializer instance;

    private FyberSdkInitializer() {
        TAG = "FyberSdkInitializer ";
    }

    public static FyberSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (FyberSdkInitializer.class) {
                if (instance == null) {
                    instance = new FyberSdkInitializer();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // GDPR consent is passed only for EEA users.
        if (AdUtils.getInstance().isLocationEea(ctx)) {
            InneractiveAdManager.setGdprConsent(AdUtils.getInstance().isAllowPersonalAds(ctx));
        }
        InneractiveAdManager.initialize(ctx, FIRSTID, new OnFyberMarketplaceInitializedListener() {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus status) {
                // Any status other than SUCCESSFULLY counts as failure; its name goes into
                // initErrorMsg before OnInitFaile so listeners can read it.
                if (status == FyberInitStatus.SUCCESSFULLY) {
                    OnInitSuccess(status);
                } else {
                    initErrorMsg = status.name();
                    OnInitFaile(status);
                }
            }
        });
    }

    @Override
    public void updatePrivacyStates() {
        // Only restricted users trigger a call; for others nothing is sent, so this code never
        // reverses an earlier child flag.
        if (AgeRestrictionChecker.isAgeRestrictedUser()) {
            InneractiveAdManager.currentAudienceIsAChild();
        }
    }
}
