package com.google.ads.consent;

import android.content.Context;

import com.common.common.utils.PrefsStore;

import gdpr.GdprProvider;

/**
 * GDPR 辅助类：欧盟地区判断、启动页GDPR弹框是否已展示、用户授权状态
 */
public class GDPRHelper {
    private static final String LAUNCHER_ACT_SHOWN_KEY = "DBT_GDPR_LAUNCHER_ACT_SHOWN_KEY";
    private static final GDPRHelper instance = new GDPRHelper();

    public static GDPRHelper getInstance() {
        return instance;
    }

    private GDPRHelper() {
    }

    /**
     * The launcher asks for the location again until its dialog was answered once, unless an
     * earlier answer placed the user outside the EEA.
     */
    public boolean needRequestGDPRInfo(Context context) {
        return getCanLauncherActShowFlag(context) && isRequestLocationInEeaOrUnknown(context);
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }

    public void saveLauncherActShowFlag(Context context) {
        PrefsStore.getInstance().putBooleanLegacy(context, LAUNCHER_ACT_SHOWN_KEY, true);
    }

    public boolean getCanLauncherActShowFlag(Context context) {
        // Inverted: true until saveLauncherActShowFlag stores true. A missing key reads as false,
        // so a fresh install may show the launcher dialog.
        return !PrefsStore.getInstance().getBooleanLegacy(context, LAUNCHER_ACT_SHOWN_KEY, false);
    }

    public int getGDPRConsentStatus(Context context) {
        // This is the ordinal of the ConsentStatus enum, so reordering its constants changes the
        // numbers callers receive.
        return ConsentInformation.getInstance(context).getConsentStatus().ordinal();
    }

    /**
     * Personal data may be used (and the SDKs that need it started) once the user allowed
     * personalised ads, in the new dialogs or in the old consent.
     */
    public boolean needInitSDK(Context context) {
        return GdprProvider.getInstance().isPrivacyAllowed(context) || GdprProvider.getInstance().isOldGdprPermitted();
    }

    public boolean isAllowShowPersonalAds(Context context) {
        // Outside the EEA personal ads are always allowed. Inside it, or when the location is
        // unknown, they are allowed only once needInitSDK holds.
        return !isRequestLocationInEeaOrUnknown(context) || needInitSDK(context);
    }
}
