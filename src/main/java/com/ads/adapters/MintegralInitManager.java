/*
 * Starts the MBridge SDK through a lazily created singleton and passes age and consent settings to
 * it. initPlatforSDK moves the work to the main thread. There initMtgSDK sets consent for EEA
 * users, builds the configuration from the inherited FIRSTID and SECONDID, and starts the SDK with
 * a listener that reports success or failure to the base class.
 */
package com.ads.adapters;

import com.common.common.UserApp;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdUtils;
import app.ads.AgeRestrictionChecker;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralInitManager extends SdkInitManager {
    private static MintegralInitManager instance;

    private MBridgeSDK mBridgeSDK;

    /**
     * Double-checked creation under the class lock: the first caller builds the instance, and
     * later callers get the same one.
     */
    public static MintegralInitManager getInstance() {
        if (instance == null) {
            synchronized (MintegralInitManager.class) {
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * The SDK handle comes from the factory at construction; setBridgeSDK can replace it.
     */
    private MintegralInitManager() {
        TAG = "MintegralInitManager ";
        mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
    }

    @Override
    public void updatePrivacyStates() {
        // Sets the COPPA flag from the age check, using the current app as context; nothing is
        // sent when that context is null.
        setChildDirected(AgeRestrictionChecker.isAgeRestrictedUser(), UserApp.curApp());
    }

    @Override
    public void initPlatforSDK(final Context ctx) {
        // Runs initMtgSDK directly when already on the main thread and otherwise posts it there,
        // so it always runs on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //当前线程就是主线程
            initMtgSDK(ctx);
        } else {
            //当前线程不是主线程
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initMtgSDK(ctx);
                }
            });
        }
    }

    private void initMtgSDK(Context ctx) {
        boolean location = AdUtils.getInstance().isLocationEea(ctx);
        boolean isPersonalized = AdUtils.getInstance().isAllowPersonalAds(ctx);
        // Consent is set only for EEA users. When personalized ads are allowed, both the
        // private-info type and the consent status get 1, otherwise 0; outside the EEA neither is
        // touched.
        if (location) {
            if (isPersonalized) {
                mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info", 1);
                mBridgeSDK.setConsentStatus(ctx, 1);
            } else {
                mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info", 0);
                mBridgeSDK.setConsentStatus(ctx, 0);
            }
        }
        Map<String, String> properties = mBridgeSDK.getMBConfigurationMap(FIRSTID, SECONDID);

        mBridgeSDK.init(properties, ctx, new SDKInitStatusListener() {
            @Override
            public void onInitFail(String s) {
                // The failure text is kept in initErrorMsg before the base class is told.
                initErrorMsg = s;
                OnInitFaile(s);
            }

            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }
        });
    }

    public void setChildDirected(boolean isChildDirected, Context context) {
        if (context != null) {
            MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(context, isChildDirected);
        }
    }

    /**
     * Replaces the handle that initMtgSDK uses, so it affects only an initialization that starts
     * after this call.
     */
    public void setBridgeSDK(MBridgeSDK bridgeSDK) {
        mBridgeSDK = bridgeSDK;
    }
}
