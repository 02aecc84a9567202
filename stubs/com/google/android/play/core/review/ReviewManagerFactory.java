/*
 * Stand-in for Google Play Core's in-app review (com.google.android.play:review), which Maven
 * Central does not serve. There is no Play Store here: a request is granted, and launching the
 * flow completes without showing anything, as Play does when it decides not to show the dialog.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManagerFactory {
    private static final String TAG = "PlayReview";

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                Log.i(TAG, "review flow requested");
                return Tasks.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Log.i(TAG, "review flow launched over " + activity.getClass().getName());
                return Tasks.forResult(null);
            }
        };
    }
}
