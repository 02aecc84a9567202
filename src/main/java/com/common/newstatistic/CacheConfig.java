package com.common.newstatistic;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Values of the statistics SDK kept in its SharedPreferences (loaded in the background by
 * {@link PrefsLoader}); each read waits for the load.
 */
class CacheConfig {

    /**
     * Holds the pending load instead of the prefs, so every read waits until the file has been
     * loaded.
     */
    abstract static class PrefsValue {
        final Future<SharedPreferences> prefs;
        final String key;

        PrefsValue(Future<SharedPreferences> prefs, String key) {
            this.prefs = prefs;
            this.key = key;
        }

        /**
         * Blocks until the load finishes. A failed or interrupted load gives null, and each getter
         * then uses its fallback.
         */
        SharedPreferences prefs() {
            try {
                return prefs.get();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /** An int setting with a default, stored under its own key. */
    static class IntValue extends PrefsValue {
        private final int defaultValue;

        IntValue(Future<SharedPreferences> prefs, String key, int defaultValue) {
            super(prefs, key);
            this.defaultValue = defaultValue;
        }

        int get() {
            SharedPreferences sp = prefs();
            // Prefs that cannot be loaded give the default, the same as a missing key.
            return sp == null ? defaultValue : sp.getInt(key, defaultValue);
        }
    }

    /** Flush interval in milliseconds. */
    static class TimedCache extends IntValue {
        TimedCache(Future<SharedPreferences> prefs, int defaultValue) {
            super(prefs, "flush_interval", defaultValue);
        }
    }

    /** Number of events sent in one batch. */
    static class CountCache extends IntValue {
        CountCache(Future<SharedPreferences> prefs, int defaultValue) {
            super(prefs, "bulk_limit", defaultValue);
        }
    }

    /** A JSON object, e.g. the super properties. */
    static class PrefsJson extends PrefsValue {
        PrefsJson(Future<SharedPreferences> prefs) {
            super(prefs, "super_properties");
        }

        JSONObject get() {
            SharedPreferences sp = prefs();
            // A missing key, an unreadable value or unavailable prefs all give an empty object,
            // never null.
            String json = sp == null ? null : sp.getString(key, null);
            if (json != null) {
                try {
                    return new JSONObject(json);
                } catch (JSONException e) {
                    // stored value unreadable: start again empty
                }
            }
            return new JSONObject();
        }

        void set(JSONObject value) {
            SharedPreferences sp = prefs();
            if (sp != null) {
                // apply() writes in the background. With no prefs the value is not stored at all.
                sp.edit().putString(key, value.toString()).apply();
            }
        }
    }

    /** The on/off switch of an SDK instance, on unless turned off. */
    static class PrefsFlag extends PrefsValue {
        PrefsFlag(Future<SharedPreferences> prefs) {
            super(prefs, "enabled");
        }

        boolean get() {
            SharedPreferences sp = prefs();
            // Unavailable prefs or a missing key count as enabled.
            return sp == null || sp.getBoolean(key, true);
        }
    }
}
