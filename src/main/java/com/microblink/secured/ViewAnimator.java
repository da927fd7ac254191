/*
 * Animates a view's alpha over 200 ms, either up to fully opaque or down to a fixed dimmed level.
 */
package com.microblink.secured;

import android.view.View;

/**
 * Fades a view to full strength or dims it.
 */
public final class ViewAnimator {

    /**
     * Alpha at which a dimmed view ends; highlight always goes back to 1.
     */
    static final float DIMMED_ALPHA = 0.3f;
    private static final long DURATION_MS = 200;

    private ViewAnimator() {
    }

    public static void highlight(View view) {
        view.animate().alpha(1f).setDuration(DURATION_MS).start();
    }

    public static void dim(View view) {
        view.animate().alpha(DIMMED_ALPHA).setDuration(DURATION_MS).start();
    }
}
