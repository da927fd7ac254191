/*
 * Stand-in for the crash-reporting kit's preference store over a named preferences file (outside code).
 */
package com.microblink.secured;

import android.content.Context;
import android.content.SharedPreferences;

public class NamedPreferences implements PreferenceStore {

    private final SharedPreferences preferences;

    public NamedPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    @Override
    public boolean save(SharedPreferences.Editor editor) {
        return editor.commit();
    }
}
