package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The local store of the user-info SDK, one SharedPreferences file per application.
 */
class StatisticCache {
    private final SharedPreferences prefs;

    private StatisticCache(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    static StatisticCache create(Context context) {
        // The file name comes from the package name, so each application has its own file.
        return new StatisticCache(context.getSharedPreferences(context.getPackageName() + "_nd_cache", Context.MODE_PRIVATE));
    }
}
