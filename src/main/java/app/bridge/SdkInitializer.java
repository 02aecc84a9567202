/*
 * Two static calls: one shows the feedback screen and one asks whether feedback should be shown.
 * Each goes through the FeedBackProvider, which is looked up on every call.
 */
package app.bridge;

import android.content.Context;

import app.core.ServiceManager;
import com.common.route.feedback.FeedBackProvider;

public class SdkInitializer {
    public static void showFeedback2(Context context) {
        FeedBackProvider feedBackProvider = ServiceManager.getInstance().getSingleProvider(FeedBackProvider.class);
        feedBackProvider.showFeedback(context);
    }

    public static boolean isShowFeedback2() {
        FeedBackProvider feedBackProvider = ServiceManager.getInstance().getSingleProvider(FeedBackProvider.class);
        return feedBackProvider.isShowFeedback();
    }
}
