// Stand-in for the ironSource (LevelPlay) SDK: only the members the app calls.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

/**
 * Initializes nothing; any non-empty app key reports success to the listener.
 */
public class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        if (config.listener == null) {
            return;
        }
        if (appKey == null || appKey.isEmpty()) {
            config.listener.adQualitySdkInitFailed(ISAdQualityInitError.ILLEGAL_APP_KEY, "app key is empty");
        } else {
            config.listener.adQualitySdkInitSuccess();
        }
    }
}
