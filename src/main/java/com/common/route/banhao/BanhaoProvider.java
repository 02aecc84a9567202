/*
 * Declares one display call plus five getters. getBanhaoInGame and getBanhaoByPrivacy need an
 * Activity, and the latter returns a list of strings.
 */
package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import provider.PlatformBase;

public interface BanhaoProvider extends PlatformBase {
    void showBanhao(Context context);

    String getBanhaoString();

    String getBanhaoInGame(Activity activity);

    List<String> getBanhaoByPrivacy(Activity activity);

    String getBanhaoCode();

    String getAppFilingsString();
}
