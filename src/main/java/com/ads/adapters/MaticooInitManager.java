/*
 * Initializes the Maticoo SDK through a lazily created singleton that plugs into SdkInitManager.
 * initPlatforSDK builds the configuration from FIRSTID, picks an Activity and applies GDPR consent
 * for EEA users. It then reports the outcome through OnInitSuccess or OnInitFaile. getElementList
 * supplies the native ad elements title, call to action and description.
 */
package com.ads.adapters;

import com.common.common.UserAppHelper;
import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.InitConfiguration;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.core.InitCallback;
import com.maticoo.sdk.core.MaticooAds;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdUtils;

public class MaticooInitManager extends SdkInitManager {

    private MaticooInitManager() {
        TAG = "ZMaticooInitManager ";
    }

    private static MaticooInitManager instance;

    /**
     * Creates the instance on the first call, taking the lock only while it is still null.
     */
    public static MaticooInitManager getInstance() {
        if (instance == null) {
            synchronized (MaticooInitManager.class) {
                if (instance == null) {
                    instance = new MaticooInitManager();
                }
            }
        }
        return instance;
    }


    public List<NativeAdOptions.AdElement> getElementList() {
        List<NativeAdOptions.AdElement> adElements = new ArrayList<>();
        adElements.add(NativeAdOptions.AdElement.TITLE);
        adElements.add(NativeAdOptions.AdElement.CALL_TO_ACTION);
        adElements.add(NativeAdOptions.AdElement.DESCRIBE);
        return adElements;
    }

    @Override
    public void initPlatforSDK(Context context) {
        //初始化SDK
        InitConfiguration initConfiguration = new InitConfiguration.Builder()
                .appKey(FIRSTID)
                .logEnable(false).build();
        Activity activity;
        // When the context is not an Activity the top activity is used instead. With no usable
        // activity, init fails with an empty reason and the SDK is never started.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = UserAppHelper.getTopActivity();
        }
        if (activity == null || activity.isFinishing()){
            OnInitFaile("");
        } else {

            boolean isEEA = AdUtils.getInstance().isLocationEea(context);
            boolean isAgree = AdUtils.getInstance().isAllowPersonalAds(context);
            // Consent is set only for EEA users, from their personal-ads choice; outside the EEA
            // no GDPR call is made.
            if (isEEA) {
                if (isAgree) {
                    MaticooAds.setGDPRConsent(true);
                } else {
                    MaticooAds.setGDPRConsent(false);
                }
            }

            // A failure passes the SDK's error object on as the reason, while success reports an
            // empty string.
            MaticooAds.init(activity, initConfiguration, new InitCallback() {
                @Override
                public void onError(com.maticoo.sdk.utils.error.InternalError internalError) {
                    OnInitFaile(internalError);
                }

                @Override
                public void onSuccess() {
                    OnInitSuccess("");
                }
            });
        }

    }

}
