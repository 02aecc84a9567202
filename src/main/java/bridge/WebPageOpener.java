/*
 * Starts one of two in-app web screens with the address carried in intent extras. Both paths log
 * the request before any check and share start, which adds FLAG_ACTIVITY_NEW_TASK when the context
 * isn't an Activity.
 */
package bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.common.utils.LogUtils;
import com.common.privacy.base.PrivacyActivity;
import com.common.webview.BaseWebViewActivity;

/**
 * Opens an address in the app's own web page screen; openWithOffline uses the privacy page
 * screen, which falls back to a bundled page when the address cannot be loaded.
 */
public class WebPageOpener {
    private static final String TAG = "WebPageOpener";

    public static void open(Context context, String url) {
        open(context, url, null);
    }

    public static void open(Context context, String url, String title) {
        LogUtils.debug(TAG, "open " + url);
        // A null context or empty address opens nothing and gives no signal beyond the log line.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra(BaseWebViewActivity.URL_KEY, url);
        // The title may be null, as it is for the two-argument open.
        intent.putExtra(BaseWebViewActivity.TITLE_KEY, title);
        start(context, intent);
    }

    public static void openWithOffline(Context context, String url, String offlineUrl) {
        LogUtils.debug(TAG, "openWithOffline " + url + ", offline " + offlineUrl);
        // Unlike open, the address isn't checked for emptiness; url and offlineUrl go through as
        // given under the plain keys "url" and "offlineUrl".
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("offlineUrl", offlineUrl);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Android requires a new task when an activity is started from a context that isn't an
        // Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
