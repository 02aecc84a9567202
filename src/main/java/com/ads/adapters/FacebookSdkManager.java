/*
 * Starts Audience Network through the SdkInitManager flow, sets the mixed-audience flag from the
 * age check before that, and hands out the bidder token on request.
 */
package com.ads.adapters;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

import app.ads.AgeRestrictionChecker;

public class FacebookSdkManager extends SdkInitManager {
    private static volatile FacebookSdkManager instance;

    private FacebookSdkManager() {
        TAG = "FacebookSdkManager ";
    }

    public static FacebookSdkManager getInstance() {
        if (instance == null) {
            synchronized (FacebookSdkManager.class) {
                if (instance == null) {
                    instance = new FacebookSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        AudienceNetworkAds.buildInitSettings(ctx).withInitListener(new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                // The InitResult object itself is handed to the listeners either way; a failure
                // resets the shared state so the next initSDK call starts over.
                if (result.isSuccess()) {
                    OnInitSuccess(result);
                } else {
                    OnInitFaile(result);
                }
            }
        }).initialize();
    }

    /** An age-restricted user is marked as part of a mixed audience. */
    @Override
    public void updatePrivacyStates() {
        AdSettings.setMixedAudience(AgeRestrictionChecker.isAgeRestrictedUser());
    }

    /** 竞价用的 bidder token */
    public String getFaceBookToken(Context ctx) {
        // Read straight from Audience Network on each call; nothing here checks isInit first.
        return BidderTokenProvider.getBidderToken(ctx);
    }
}
