/*
 * Singleton that initialises the Chartboost SDK with privacy settings applied. initPlatforSDK
 * first records GDPR consent for users located in the EEA. It then starts the SDK with the two
 * inherited ids and routes the start callback to the base class's success or failure handler.
 * updatePrivacyStates separately records COPPA status for the current app, based on the age check.
 */
package com.ads.adapters;

import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.LoggingLevel;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.GDPR;

import app.ads.AdUtils;
import app.ads.AgeRestrictionChecker;

public class ChartboostSdkManager extends SdkInitManager {

    public static ChartboostSdkManager instance;

    private ChartboostSdkManager() {
        TAG = "ChartBoostInitManager ";
    }

    /**
     * Lazily creates the single instance, taking the lock only while it is still null.
     */
    public static ChartboostSdkManager getInstance() {
        if (instance == null) {
            synchronized (ChartboostSdkManager.class) {
                if (instance == null) {
                    instance = new ChartboostSdkManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(final Context ctx) {

        boolean isLocationEea = AdUtils.getInstance().isLocationEea(ctx);
        boolean isAllowPersonalAds = AdUtils.getInstance().isAllowPersonalAds(ctx);

        // Consent is recorded only for EEA users; outside the EEA no GDPR consent is added.
        if (isLocationEea) {
            if (isAllowPersonalAds) {
                //展示个性广告
                Chartboost.addDataUseConsent(ctx, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
            } else {
                //非个性广告
                Chartboost.addDataUseConsent(ctx, new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
            }
        }


        // Without both ids the SDK is never started and neither init callback fires.
        if (TextUtils.isEmpty(FIRSTID) || TextUtils.isEmpty(SECONDID)) {
            return;
        }

        if (UserAppHelper.isCocosEnabled()) {
            Chartboost.setLoggingLevel(LoggingLevel.ALL);
        }

        Chartboost.startWithAppId(ctx, FIRSTID, SECONDID,
                new StartCallback() {
                    @Override
                    public void onStartCompleted(@Nullable StartError startError) {
                        // A null StartError means success; otherwise its text is kept in
                        // initErrorMsg before the failure is reported.
                        if (startError == null) {
                            OnInitSuccess("");
                        } else {
                            initErrorMsg = startError.toString();
                            OnInitFaile(startError);
                        }

                    }
                });
    }


    /**
     * A null context skips the call, leaving the COPPA status unrecorded.
     */
    public void setChildDirected(boolean isChildDirected, Context context) {
        if (context != null)
            Chartboost.addDataUseConsent(context, new COPPA(isChildDirected));
    }

    @Override
    public void updatePrivacyStates() {
        boolean isAgeRestrictedUser = AgeRestrictionChecker.isAgeRestrictedUser();
        setChildDirected(isAgeRestrictedUser, UserApp.curApp());
    }
}
