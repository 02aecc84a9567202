/*
 * Feedback is offered only when the network config has a host under the "feedback" key. The page
 * address is that host with "/feedback" appended, and showFeedback opens it through WebPageOpener.
 */
package app.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.net.NetConfig;
import com.common.common.utils.LogUtils;
import com.common.route.feedback.FeedBackProvider;

import bridge.WebPageOpener;

/**
 * Feedback through the server's feedback web page, opened in the app's web view (whose pages
 * reach the app as "FeedBackAct").
 */
public class FeedBackProviderImpl implements FeedBackProvider {
    private static final String TAG = "COM-FeedBack";
    private static final String URL_KEY = "feedback";
    private static final String PAGE_PATH = "/feedback";

    private String getFeedbackUrl() {
        String host = NetConfig.getInstance().getUrl(URL_KEY);
        // An empty or missing host gives null, which both isShowFeedback and showFeedback read as
        // "no feedback page".
        return TextUtils.isEmpty(host) ? null : host + PAGE_PATH;
    }

    @Override
    public boolean isShowFeedback() {
        return getFeedbackUrl() != null;
    }

    @Override
    public void showFeedback(Context context) {
        String url = getFeedbackUrl();
        LogUtils.info(TAG, "showFeedback " + url);
        if (url != null) {
            WebPageOpener.open(context, url);
        }
    }
}
