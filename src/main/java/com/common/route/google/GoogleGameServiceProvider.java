/*
 * Covers sign-in, leaderboards and achievements, with init taking an Activity. onActivityResult
 * and onResume mirror the Activity callbacks of the same names. getAccountStatus returns an int
 * and getUserInfo a String.
 */
package com.common.route.google;

import android.app.Activity;
import android.content.Intent;

import provider.PlatformBase;

public interface GoogleGameServiceProvider extends PlatformBase {
    boolean getShowAchievementsEntrance();

    void onActivityResult(int requestCode, int responseCode, Intent intent);

    void showLeaderboards(String leaderboardId, int timeSpan);

    void onResume();

    void signOut();

    int getAccountStatus();

    void showAchievements();

    void init(Activity activity);

    void unlockAchievements(int type, String achievementId, int steps);

    void updateScore(String rankId, int value);

    void signIn();

    String getUserInfo();
}
