package com.microblink.view;

import com.microblink.hardware.camera.camera1.focus.AutofocusListener;

/**
 * Hears what happens to the camera of a camera view.
 */
public interface CameraEventsListener extends AutofocusListener {
    void onCameraPreviewStarted();

    void onCameraPreviewStopped();

    /**
     * Called on the UI thread, after the view has already marked itself inactive.
     */
    void onError(Throwable error);

    void onCameraPermissionDenied();
}
