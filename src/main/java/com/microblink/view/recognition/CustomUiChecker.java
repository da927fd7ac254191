package com.microblink.view.recognition;

import android.content.Context;

import com.microblink.recognition.LicenseRight;
import com.microblink.recognition.RightsManager;

/**
 * Whether the licence lets the app draw its own scanning interface.
 */
public final class CustomUiChecker {

    private CustomUiChecker() {
    }

    /**
     * A null rights manager counts as no licence, so the answer is false.
     */
    public static boolean isCustomUiAllowed(RightsManager rightsManager, Context context) {
        return rightsManager != null && rightsManager.isRightGranted(LicenseRight.ALLOW_CUSTOM_UI);
    }
}
