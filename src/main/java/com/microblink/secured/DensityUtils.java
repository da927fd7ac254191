package com.microblink.secured;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels of the device's display.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dpToPx(float dp) {
        // Uses the system display metrics and rounds to nearest: 10 dp at density 2.5 gives 25 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPxInt(int dp) {
        return dpToPx(dp);
    }
}
