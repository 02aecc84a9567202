/*
 * Declares a boolean check and a show call that takes a Context.
 */
package com.common.route.feedback;

import android.content.Context;

import provider.PlatformBase;

public interface FeedBackProvider extends PlatformBase {
    boolean isShowFeedback();

    void showFeedback(Context context);
}
