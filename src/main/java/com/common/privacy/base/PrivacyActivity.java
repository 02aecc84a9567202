package com.common.privacy.base;

import android.text.TextUtils;

import com.common.common.ConstantReader;
import com.common.common.OnlineConfig;
import com.common.common.net.NetworkUtils;
import com.common.common.utils.LogUtils;
import com.common.webview.BaseWebViewActivity;

/**
 * Privacy policy and terms page. It shows the online address while the network is up, else the
 * bundled page (offlineUrl). In alwaysOnlineMode the addresses come from the online config or the
 * constants, and the bundled page from isPrivacyPage.
 */
public class PrivacyActivity extends BaseWebViewActivity {
    public static final String OFFLINE_URL_KEY = "offlineUrl";
    public static final String IS_PRIVACY_PAGE_KEY = "isPrivacyPage";
    public static final String ALWAYS_ONLINE_MODE_KEY = "alwaysOnlineMode";

    @Override
    protected void getIntentData() {
        // Runs first. The steps below read url and title as it leaves them and may replace them.
        super.getIntentData();
        String offlineUrl = getIntent().getStringExtra(OFFLINE_URL_KEY);
        // Without the extra the page counts as the privacy page. False selects the terms address,
        // asset and title.
        boolean isPrivacyPage = getIntent().getBooleanExtra(IS_PRIVACY_PAGE_KEY, true);
        // This mode replaces both url and offlineUrl. The online config is tried first, then the
        // constant, and the bundled asset becomes the fallback.
        if (getIntent().getBooleanExtra(ALWAYS_ONLINE_MODE_KEY, false)) {
            url = OnlineConfig.getOnlineConfigParams(isPrivacyPage ? "PrivacyPolicyUrl" : "TermsServiceUrl");
            if (TextUtils.isEmpty(url)) {
                url = ConstantReader.getStringConstant(isPrivacyPage ? "OnlinePrivacyPolicyUrl" : "OnlineTermsServiceUrl", "");
            }
            offlineUrl = isPrivacyPage ? "file:///android_asset/privacy.html" : "file:///android_asset/agreement.html";
        }
        // The fallback needs an offline page. Without one, an empty url or no network leaves url
        // as it is.
        if ((TextUtils.isEmpty(url) || !NetworkUtils.checkNetworkConnected(this)) && !TextUtils.isEmpty(offlineUrl)) {
            url = offlineUrl;
        }
        // A title already set is kept; only an empty title gets the default string.
        if (TextUtils.isEmpty(title)) {
            title = getString(isPrivacyPage ? R.string.privacy_title : R.string.xieyi_title);
        }
        LogUtils.info("PrivacyActivity", "url:" + url + ", title:" + title);
    }
}
