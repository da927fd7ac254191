package com.microblink.secured;

import android.support.annotation.NonNull;

/**
 * Hears the keys pressed on the keyboard.
 */
public interface OnKeyClickListener {
    /**
     * Called for each key press. The key is marked non-null.
     */
    void onKeyClick(@NonNull KeyboardKey key);
}
