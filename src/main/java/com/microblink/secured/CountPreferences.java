package com.microblink.secured;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's usage counter, kept in shared preferences: successful recognitions since the last submit, and when
 * that was.
 */
class CountPreferences {

    /**
     * One preferences file holds both keys; the key strings are what is stored on disk, so
     * renaming one loses the stored value.
     */
    private static final String NAME = "com.microblink.recognition.count";
    private static final String KEY_COUNT = "count";
    private static final String KEY_LAST_SUBMIT = "lastSubmitTime";

    private final SharedPreferences preferences;

    CountPreferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    long getCount() {
        // 0 until a count has been stored.
        return preferences.getLong(KEY_COUNT, 0L);
    }

    void setCount(long count) {
        // apply() updates the in-memory value at once and writes to disk later, so a getCount()
        // right after sees the new count.
        preferences.edit().putLong(KEY_COUNT, count).apply();
    }

    void setLastSubmitTime(long time) {
        preferences.edit().putLong(KEY_LAST_SUBMIT, time).apply();
    }
}
