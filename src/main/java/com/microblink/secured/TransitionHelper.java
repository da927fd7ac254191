package com.microblink.secured;

import android.os.Build;
import android.transition.TransitionManager;
import android.view.ViewGroup;

/**
 * Animates the next layout change of a view group, where the platform can.
 */
public final class TransitionHelper {

    private TransitionHelper() {
    }

    public static void beginDelayedTransition(ViewGroup sceneRoot) {
        // TransitionManager exists only from KitKat; on older platforms the layout change simply
        // happens without animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(sceneRoot);
        }
    }
}
