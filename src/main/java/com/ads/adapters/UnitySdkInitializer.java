/*
 * Starts Unity Ads through the SdkInitManager flow: initSDK first writes the non-behavioural flag
 * via updatePrivacyStates, then initPlatforSDK stores GDPR consent metadata for EEA users and
 * initializes with FIRSTID as the game id.
 */
package com.ads.adapters;

import android.content.Context;

import com.common.common.UserApp;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import app.ads.AdUtils;
import app.ads.AgeRestrictionChecker;

public class UnitySdkInitializer extends SdkInitManager {
    private static volatile UnitySdkInitializer instance;

    private UnitySdkInitializer() {
        TAG = "UnitySdkInitializer ";
    }

    public static UnitySdkInitializer getInstance() {
        if (instance == null) {
            synchronized (UnitySdkInitializer.class) {
                if (instance == null) {
                    instance = new UnitySdkInitializer();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // GDPR consent is passed only for EEA users.
        if (AdUtils.getInstance().isLocationEea(ctx)) {
            MetaData gdprMetaData = new MetaData(ctx);
            // The metadata takes effect only after commit.
            gdprMetaData.set("gdpr.consent", AdUtils.getInstance().isAllowPersonalAds(ctx));
            gdprMetaData.commit();
        }
        // The false argument turns test mode off.
        UnityAds.initialize(ctx, FIRSTID, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                OnInitSuccess("");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                // The error enum is not kept; only the message goes into initErrorMsg before
                // OnInitFaile, so listeners can read it.
                initErrorMsg = message;
                OnInitFaile(message);
            }
        });
    }

    /** An age-restricted user gets non-behavioural ads. */
    @Override
    public void updatePrivacyStates() {
        // Uses the current app context because this override takes no Context.
        MetaData metaData = new MetaData(UserApp.curApp());
        metaData.set("user.nonbehavioral", AgeRestrictionChecker.isAgeRestrictedUser());
        metaData.commit();
    }
}
