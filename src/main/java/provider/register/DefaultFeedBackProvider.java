/*
 * Fallback FeedBackProvider that reports feedback as shown yet does nothing when showFeedback is
 * called.
 */
package provider.register;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

final class DefaultFeedBackProvider implements FeedBackProvider {
    @Override
    public boolean isShowFeedback() {
        return true;
    }

    @Override
    public void showFeedback(Context context) {

    }
}
