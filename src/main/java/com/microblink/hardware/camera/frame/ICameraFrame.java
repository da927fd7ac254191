package com.microblink.hardware.camera.frame;

/**
 * A frame from the camera; it goes back to the camera once recycled.
 */
public interface ICameraFrame {
    /**
     * Must be called when done with the frame, or it never goes back to the camera.
     */
    void recycle();
}
