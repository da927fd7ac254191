/*
 * Callbacks reporting when autofocus starts or stops on given areas, or fails.
 */
package com.microblink.hardware.camera.camera1.focus;

import android.graphics.Rect;

public interface AutofocusListener {
    void onAutofocusStarted(Rect[] focusAreas);

    void onAutofocusStopped(Rect[] focusAreas);

    void onAutofocusFailed();
}
