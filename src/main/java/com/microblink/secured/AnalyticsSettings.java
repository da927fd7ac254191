/*
 * Records whether analytics has been launched, in preferences built from the context under the
 * name "settings". markAnalyticsLaunched writes true through the store's editor and save, and
 * isAnalyticsLaunched reads the flag back.
 */
package com.microblink.secured;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

class AnalyticsSettings {
    private final PreferenceStore prefs;

    AnalyticsSettings(PreferenceStore store) {
        prefs = store;
    }

    public static AnalyticsSettings create(Context context) {
        PreferenceStore store = new NamedPreferences(context, "settings");
        return new AnalyticsSettings(store);
    }

    @SuppressLint("CommitPrefEdits")
    public void markAnalyticsLaunched() {
        prefs.save(prefs
                .edit()
                .putBoolean("analytics_launched", true));
    }

    @SuppressLint("CommitPrefEdits")
    public boolean isAnalyticsLaunched() {
        SharedPreferences sharedPreferences = prefs.getPreferences();
        // Reports false until markAnalyticsLaunched has stored the flag.
        return sharedPreferences.getBoolean("analytics_launched", false);
    }
}
