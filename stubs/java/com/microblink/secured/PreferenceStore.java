/*
 * Stand-in for the crash-reporting kit's preference store (outside code).
 */
package com.microblink.secured;

import android.content.SharedPreferences;

public interface PreferenceStore {
    SharedPreferences getPreferences();

    SharedPreferences.Editor edit();

    boolean save(SharedPreferences.Editor editor);
}
