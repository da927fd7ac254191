/*
 * Receives camera frames plus the autofocus events it inherits; canReceiveFrame lets the listener
 * tell whether it will take a frame.
 */
package com.microblink.hardware.camera;

import com.microblink.hardware.camera.camera1.focus.AutofocusListener;
import com.microblink.hardware.camera.frame.ICameraFrame;

/**
 * Hears the camera's frames and focus.
 */
public interface CameraListener extends AutofocusListener {
    boolean canReceiveFrame();

    void onCameraFrame(ICameraFrame frame);
}
