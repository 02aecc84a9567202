/*
 * Singleton that initializes the Google Mobile Ads SDK and sets its child-directed flag.
 * getInstance uses double-checked locking on a volatile field so racing threads still get one
 * instance. initPlatforSDK starts MobileAds initialization and passes the completion status to the
 * inherited OnInitSuccess.
 */
package com.ads.adapters;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.AgeRestrictionChecker;

public class AdmobInitManager extends SdkInitManager {
    private static volatile AdmobInitManager instance;

    private AdmobInitManager() {
        // Sets the inherited TAG prefix, trailing space included.
        TAG = "AdmobInitManager ";
    }

    public static AdmobInitManager getInstance() {
        if (instance == null) {
            synchronized (AdmobInitManager.class) {
                if (instance == null) {
                    instance = new AdmobInitManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        MobileAds.initialize(ctx, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                OnInitSuccess(status);
            }
        });
    }

    /** An age-restricted user's requests are tagged as child-directed. */
    @Override
    public void updatePrivacyStates() {
        // Other users leave the configuration untouched, so a tag set earlier stays; toBuilder
        // copies the current settings so only the child-directed tag changes.
        if (AgeRestrictionChecker.isAgeRestrictedUser()) {
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForChildDirectedTreatment(1).build());
        }
    }
}
