/*
 * Starts the Bigo SDK through the shared SdkInitManager flow: initSDK applies the COPPA flag via
 * updatePrivacyStates, then initPlatforSDK passes GDPR consent for EEA users and initializes with
 * FIRSTID as the app id.
 */
package com.ads.adapters;

import android.content.Context;

import app.ads.AdUtils;
import app.ads.AgeRestrictionChecker;
import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.AdConfig;

public class BigoSdkManager extends SdkInitManager {
    private static volatile BigoSdkManager instance;

    private BigoSdkManager() {
        TAG = "BigoSdkManager ";
    }

    public static BigoSdkManager getInstance() {
        if (instance == null) {
            synchronized (BigoSdkManager.class) {
                if (instance == null) {
                    instance = new BigoSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // GDPR consent is passed only for EEA users.
        if (AdUtils.getInstance().isLocationEea(ctx)) {
            BigoAdSdk.setUserConsent(ctx, ConsentOptions.GDPR, AdUtils.getInstance().isAllowPersonalAds(ctx));
        }
        // Only success is reported here, with an empty result; FIRSTID is the first
        // comma-separated part of the ids given to initSDK.
        BigoAdSdk.initialize(ctx, new AdConfig.Builder().setAppId(FIRSTID).build(), new BigoAdSdk.InitListener() {
            @Override
            public void onInitialized() {
                OnInitSuccess("");
            }
        });
    }

    /** COPPA consent is the opposite of the age restriction. */
    @Override
    public void updatePrivacyStates() {
        // An age-restricted user yields false, any other user true; no context is passed.
        BigoAdSdk.setUserConsent(null, ConsentOptions.COPPA, !AgeRestrictionChecker.isAgeRestrictedUser());
    }
}
