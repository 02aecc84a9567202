/*
 * Decides whether privacy dialogs are shown, whether user data may be collected, and which
 * privacy, terms or filing page opens. One static agreedPrivacy flag, shared by every instance,
 * caches consent. Temporary agreement, an AppLocation constant of 1 or the registered
 * PrivacyProvider sets it. Page requests look up a URL in online config, then in local constants,
 * and otherwise show a bundled asset in PrivacyActivity; on the miguky channel, online pages also
 * wait for consent. The foreign variants prefer country-specific asset files over generic ones.
 */
package privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.R;
import com.common.common.utils.AdTagEncoder;
import com.common.common.utils.ChannelUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocationUtils;
import com.common.common.utils.LogUtils;
import com.common.common.utils.ProjectConfig;
import com.common.privacy.base.PrivacyActivity;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.privacy.PrivacyProvider;
import com.safedk.android.utils.Logger;

import java.util.Locale;

import appconfig.AppConfigReader;
import bridge.WebPageOpener;
import app.core.ServiceManager;

public class PrivacyBaseProviderImpl
implements PrivacyBaseProvider {
    /**
     * Static consent cache. Once it is true, allowCollectUserInfo returns without asking the
     * provider, until a checkPrivacyAgreed call overwrites it.
     */
    private static boolean agreedPrivacy = false;
    /**
     * Starts true and changes only through setAppEnterBackgroundState; getOccasionLimitation reads
     * it.
     */
    private static boolean appInForeground = true;
    private static String agreementAssetUrl = "file:///android_asset/agreement.html";
    private static String agreementFileName = "agreement.html";
    /**
     * onlineTermsUrlKey and onlinePrivacyPolicyUrlKey are looked up in local constants through
     * ConstantReader, while termsServiceUrlKey and privacyPolicyUrlKey are looked up in online
     * config.
     */
    private static String onlineTermsUrlKey = "OnlineTermsServiceUrl";
    private static String onlinePrivacyPolicyUrlKey = "OnlinePrivacyPolicyUrl";
    private static String privacyAssetUrl = "file:///android_asset/privacy.html";
    private static String privacyFileName = "privacy.html";
    private static String privacyPolicyUrlKey = "PrivacyPolicyUrl";
    private static String showPolicyKey = "ShowPolicy";
    private static String termsServiceUrlKey = "TermsServiceUrl";
    private final String version = "1.1";

    /**
     * Forces the consent cache to true without asking the provider; this lasts until a later
     * checkPrivacyAgreed call replaces it with the provider's answer.
     */
    public static void markTempAgreed() {
        agreedPrivacy = true;
    }

    private static String buildCallerTrace() {
        StringBuffer buffer = new StringBuffer();
        // Depths 4 and 5 are counted from the top of the current stack, which begins with the
        // stack-walking frames themselves. They therefore land on callers a fixed distance above
        // isAllowCollectUserInfoNorLogError. A shallower stack would throw
        // ArrayIndexOutOfBoundsException.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[4];
        StackTraceElement stackTraceElement2 = Thread.currentThread().getStackTrace()[5];
        // Produces two lines of the form class.method() line N:, each preceded by a newline, for
        // appending to the error log message.
        buffer.append("\n").append(stackTraceElement.getClassName()).append(".").append(stackTraceElement.getMethodName()).append("() line ").append(stackTraceElement.getLineNumber()).append(": ").append("\n").append(stackTraceElement2.getClassName()).append(".").append(stackTraceElement2.getMethodName()).append("() line ").append(stackTraceElement2.getLineNumber()).append(": ");
        return buffer.toString();
    }

    public static void openPrivacyPolicyPage(Activity activity) {
        PrivacyBaseProviderImpl.openOnlineOrOffline(activity, privacyPolicyUrlKey, onlinePrivacyPolicyUrlKey, R.string.privacy_title, privacyAssetUrl);
    }

    private static String getAgreementGoogleUrl(Context context, String country) {
        // Locale.ENGLISH keeps lowercasing independent of the device locale. For country US this
        // looks for agreement_google_us.html, then agreement_google.html, and otherwise returns an
        // empty string.
        country = country.toLowerCase(Locale.ENGLISH);
        if (ProjectConfig.isAssetExists(context, "agreement_google_" + country + ".html")) {
            return "file:///android_asset/agreement_google_" + country + ".html";
        }
        if (ProjectConfig.isAssetExists(context, "agreement_google.html")) {
            return "file:///android_asset/agreement_google.html";
        }
        return "";
    }

    public static void launchPrivacyPage(Activity activity, String title, boolean isPrivacyPage) {
        LogUtils.debug("PrivacyBaseProviderImpl", "openPrivacyActivity ");
        // Nothing opens for a null or finishing activity. The page gets empty online and offline
        // URLs with alwaysOnlineMode set, so PrivacyActivity works only from the title and the
        // page kind.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, PrivacyActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", "");
            intent.putExtra("offlineUrl", "");
            intent.putExtra("isPrivacyPage", isPrivacyPage);
            intent.putExtra("alwaysOnlineMode", true);
            safedkStartActivity(activity, intent);
        }
    }

    public static void launchPrivacyActivityWithOffline(Activity activity, String title, String url, String offlineUrl) {
        LogUtils.debug("PrivacyBaseProviderImpl", "openPrivacyActivityWithOffline ");
        // Same guard as launchPrivacyPage; an empty url or offlineUrl is passed through unchanged.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, PrivacyActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("offlineUrl", offlineUrl);
            safedkStartActivity(activity, intent);
        }
    }

    public static void gotoFilingServiceStatic() {
        String url = AppConfigReader.getValue("app_beian_miit_gov");
        // A missing or empty config value falls back to the built-in filing site address.
        if (TextUtils.isEmpty(url)) {
            url = "https://beian.miit.gov.cn";
        }
        LogUtils.debug("PrivacyBaseProviderImpl", "gotFilingServiceStatic termsService url..>" + url);
        // The miguky channel opens the page through openWithOffline with an empty offline URL;
        // other channels use a plain open.
        if (ChannelUtil.getInstance().isMigukyChannel()) {
            WebPageOpener.openWithOffline(UserApp.curApp(), url, "");
            return;
        }
        WebPageOpener.open(UserApp.curApp(), url);
    }

    private static String getForeignPrivacyUrl(Context context, String country) {
        // Same lookup order as getAgreementGoogleUrl but for privacy_google files: for country FR
        // it tries privacy_google_fr.html, then privacy_google.html, and otherwise returns empty.
        country = country.toLowerCase(Locale.ENGLISH);
        if (ProjectConfig.isAssetExists(context, "privacy_google_" + country + ".html")) {
            return "file:///android_asset/privacy_google_" + country + ".html";
        }
        if (ProjectConfig.isAssetExists(context, "privacy_google.html")) {
            return "file:///android_asset/privacy_google.html";
        }
        return "";
    }

    private static void openOnlineOrOffline(Activity activity, String onlineKey, String localKey, int titleId, String assetUrl) {
        String url = OnlineConfig.getOnlineConfigParams(onlineKey);
        // Online config wins; the local constant is used only when the online value is empty.
        if (TextUtils.isEmpty(url)) {
            url = ConstantReader.getStringConstant(localKey, "");
        }
        if (!TextUtils.isEmpty(url)) {
            // Because of short-circuiting, checkPrivacyAgreed runs only on the miguky channel, and
            // each call refreshes the consent cache. Other channels open the URL directly; miguky
            // opens it with an empty offline URL, and only after consent.
            if (!ChannelUtil.getInstance().isMigukyChannel() || PrivacyBaseProviderImpl.checkPrivacyAgreed()) {
                if (ChannelUtil.getInstance().isMigukyChannel() && PrivacyBaseProviderImpl.checkPrivacyAgreed()) {
                    WebPageOpener.openWithOffline(UserApp.curApp(), url, "");
                    return;
                }
                WebPageOpener.open(UserApp.curApp(), url);
                return;
            }
        }
        // Reached when no URL was found, or on the miguky channel before consent. PrivacyActivity
        // then shows the bundled asset, and activity must be non-null here because its resources
        // are read first.
        PrivacyBaseProviderImpl.launchPrivacyActivityWithOffline(activity, activity.getResources().getString(titleId), "", assetUrl);
    }

    public static void openTermsService(Activity activity) {
        PrivacyBaseProviderImpl.openOnlineOrOffline(activity, termsServiceUrlKey, onlineTermsUrlKey, R.string.xieyi_title, agreementAssetUrl);
    }

    private static boolean checkPrivacyAgreed() {
        // With no PrivacyProvider registered, consent is assumed and cached as true. Otherwise the
        // provider's answer replaces the cache, so it can turn false again.
        PrivacyProvider privacyProvider = ServiceManager.getInstance().getSingleProvider(PrivacyProvider.class);
        if (privacyProvider == null) {
            agreedPrivacy = true;
            return agreedPrivacy;
        }
        agreedPrivacy = privacyProvider.isAgreePrivacy();
        return agreedPrivacy;
    }

    @Override
    public boolean allowCollectUserInfo() {
        // A cached true short-circuits, so neither the AppLocation constant nor the provider is
        // consulted.
        if (agreedPrivacy) {
            return true;
        }
        // AppLocation 1 counts as consent and is cached; any other value, including the default 0,
        // defers to the provider.
        if (ConstantReader.getIntConstant("AppLocation", 0) == 1) {
            agreedPrivacy = true;
            LogUtils.debug("allowCollectUserInfo", "App_location == 1");
            return true;
        }
        return PrivacyBaseProviderImpl.checkPrivacyAgreed();
    }

    @Override
    public void enableTempAlreadyAgree() {
        PrivacyBaseProviderImpl.markTempAgreed();
    }

    @Override
    public boolean getOccasionLimitation() {
        // Overseas there is never a limitation. Elsewhere it applies exactly while the app is in
        // the background, because XOR with true negates appInForeground; it starts false since
        // appInForeground starts true.
        if (LocationUtils.isOverseasLocation()) {
            return false;
        }
        return true ^ appInForeground;
    }

    @Override
    public void gotoAppFilingGovWeb() {
        PrivacyBaseProviderImpl.gotoFilingServiceStatic();
    }

    @Override
    public void gotoPrivacyForeign(Activity activity) {
        // The online URL may be empty. The offline URL is the country or generic privacy_google
        // asset, or empty when neither exists, and both go to PrivacyActivity.
        String url = OnlineConfig.getOnlineConfigParams("PrivacyPolicyUrl_google");
        String country = DevicesUtils.getLocaleCountry(activity);
        String offlineUrl = PrivacyBaseProviderImpl.getForeignPrivacyUrl(activity, country);
        this.openPrivacyActivityWithOffline(activity, activity.getResources().getString(R.string.privacy_title), url, offlineUrl);
    }

    @Override
    public void gotoPrivacyPolicy(Activity activity) {
        PrivacyBaseProviderImpl.openPrivacyPolicyPage(activity);
    }

    @Override
    public void gotoTermsService(Activity activity) {
        PrivacyBaseProviderImpl.openTermsService(activity);
    }

    @Override
    public void gotoTermsServiceForeign(Activity activity) {
        String url = OnlineConfig.getOnlineConfigParams("TermsServiceUrl_google");
        String country = DevicesUtils.getLocaleCountry(activity);
        String offlineUrl = PrivacyBaseProviderImpl.getAgreementGoogleUrl(activity, country);
        // The title comes from com.common.privacy.base.R, whereas the other pages take theirs from
        // com.common.common.R.
        this.openPrivacyActivityWithOffline(activity, activity.getResources().getString(com.common.privacy.base.R.string.xieyi_title), url, offlineUrl);
    }

    /**
     * Logs an error with the two caller frames when collection is not allowed. The return value
     * is the same as allowCollectUserInfo.
     */
    @Override
    public boolean isAllowCollectUserInfoNorLogError() {
        boolean allowed = this.allowCollectUserInfo();
        if (!allowed) {
            // The caller trace is built directly from this method, so the fixed stack depths in
            // buildCallerTrace land on this method's callers.
            LogUtils.error("PrivacyBaseProviderImpl", "\u6ce8\u610f\uff0c\u56fd\u5185\u5e94\u7528\u9690\u79c1\u540c\u610f\u524d\uff0c\u7981\u6b62\u8c03\u7528\u9690\u79c1\u7c7b\u4fe1\u606f\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u8c03\u7528ID\u7b49\u4fe1\u606f\uff0c\u8054\u7cfb\u5f00\u53d1\u4eba\u5458\uff0c\u5806\u6808\u4fe1\u606f\u5982\u4e0b" + PrivacyBaseProviderImpl.buildCallerTrace());
        }
        return allowed;
    }

    @Override
    public boolean isShowForeignPrivacy(Context context) {
        String country = DevicesUtils.getLocaleCountry(context);
        boolean overseas = LocationUtils.isOverseasLocation();
        LogUtils.debug("PrivacyBaseProviderImpl", "osLanguageISO:" + country + ",isForeign:" + overseas);
        // Only overseas devices can show the foreign dialog. Assets count as present when both
        // generic files exist, or else both country files; for example, for country DE with only
        // privacy_google_de.html and agreement_google_de.html present, assetsExist becomes true.
        if (overseas) {
            boolean genericAgreement = ProjectConfig.isAssetExists(context, "agreement_google.html");
            boolean genericPrivacy = ProjectConfig.isAssetExists(context, "privacy_google.html");
            boolean assetsExist = genericAgreement && genericPrivacy;
            if (!assetsExist) {
                country = country.toLowerCase(Locale.ENGLISH);
                boolean countryPrivacy = ProjectConfig.isAssetExists(context, "privacy_google_" + country + ".html");
                boolean countryAgreement = ProjectConfig.isAssetExists(context, "agreement_google_" + country + ".html");
                if (countryPrivacy && countryAgreement) {
                    assetsExist = true;
                }
            }
            // The ShowPolicy_google switch must also parse to 1; if either condition fails the
            // result is false.
            if (AdTagEncoder.parseSwitch(OnlineConfig.getOnlineConfigParams("ShowPolicy_google"), 1) == 1 && assetsExist) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShowPrivacy(Context context) {
        String termsUrl = OnlineConfig.getOnlineConfigParams(termsServiceUrlKey);
        String privacyUrl = OnlineConfig.getOnlineConfigParams(privacyPolicyUrlKey);
        LogUtils.debug("PrivacyBaseProviderImpl", "termsServiceOnlineUrl \uff1a " + termsUrl + ", privacyPolicyOnlineUrl : " + privacyUrl);
        // bl first means that an online URL is missing; it is then reused to mean that some
        // complete pair of sources exists.
        boolean bl = TextUtils.isEmpty(termsUrl) || TextUtils.isEmpty(privacyUrl);
        boolean show = true;
        if (bl) {
            termsUrl = ConstantReader.getStringConstant(onlineTermsUrlKey, "");
            privacyUrl = ConstantReader.getStringConstant(onlinePrivacyPolicyUrlKey, "");
            LogUtils.debug("PrivacyBaseProviderImpl", "localTermsServiceOnlineUrl \uff1a " + termsUrl + ", localPrivacyPolicyOnlineUrl : " + privacyUrl);
            // Sources are tried in order: both online URLs, then both local constant URLs, then
            // both asset files. A pair counts only when both members are present, so online terms
            // set with online privacy empty falls through to the local constants.
            if (TextUtils.isEmpty(termsUrl) || TextUtils.isEmpty(privacyUrl)) {
                boolean termsFile = ProjectConfig.isAssetExists(context, agreementFileName);
                boolean privacyFile = ProjectConfig.isAssetExists(context, privacyFileName);
                LogUtils.debug("PrivacyBaseProviderImpl", "localTermsServiceFile \uff1a " + termsFile + ", localPrivacyPolicyFile : " + privacyFile);
                bl = termsFile && privacyFile;
            } else {
                bl = true;
            }
        } else {
            bl = true;
        }
        int policySwitch = AdTagEncoder.parseSwitch(OnlineConfig.getOnlineConfigParams(showPolicyKey), 1);
        LogUtils.debug("PrivacyBaseProviderImpl", "onlineConfigSwitch \uff1a " + policySwitch);
        // Shown only when the ShowPolicy switch parses to 1 and a complete source pair was found.
        if (policySwitch != 1 || !bl) {
            show = false;
        }
        return show;
    }

    @Override
    public void openPrivacyActivity(Activity activity, String title, boolean isPrivacyPage) {
        PrivacyBaseProviderImpl.launchPrivacyPage(activity, title, isPrivacyPage);
    }

    @Override
    public void openPrivacyActivityWithOffline(Activity activity, String title, String url, String offlineUrl) {
        PrivacyBaseProviderImpl.launchPrivacyActivityWithOffline(activity, title, url, offlineUrl);
    }

    @Override
    public void setAppEnterBackgroundState(boolean inBackground) {
        // Stores the inverse, so passing true marks the app as in the background for
        // getOccasionLimitation.
        appInForeground = !inBackground;
    }

    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored; the activity itself must be non-null.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
