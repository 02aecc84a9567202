/*
 * Asks Google Play to show its in-app review card over the app's current top activity. It first
 * requests a ReviewInfo and only launches the review flow, with that same activity, once the
 * request task succeeds; each outcome is only logged.
 */
package com.common.third.manager;

import com.common.common.UserAppHelper;
import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.common.common.utils.LogUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

@Keep
public class InAppReview {

    public static void reviewToGooglePlay() {
        final Activity activity = (Activity) UserAppHelper.getTopActivity();
        // The review flow needs a live activity to show over, so nothing is requested when there
        // is no top activity or it is finishing.
        if (activity != null && !activity.isFinishing()) {
            final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
            reviewManager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(@NonNull Task<ReviewInfo> request) {
                    if (request.isSuccessful()) {
                        ReviewInfo reviewInfo = request.getResult();
                        // Completion of the launch task does not tell whether the card was shown
                        // or rated, because Play may decide to show nothing, so this callback only
                        // logs.
                        reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                LogUtils.logInfo("Review", "谷歌应用内评价完成onComplete,如果你么有看到评价说明已调起过了评价或者不是正式版本");
                            }
                        });
                    } else {
                        LogUtils.logInfo("Review", "谷歌应用内评价请求失败:" + request.getException());
                    }
                }
            });
        }
    }

}
