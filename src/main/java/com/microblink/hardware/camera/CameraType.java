package com.microblink.hardware.camera;

/**
 * Which camera to open.
 */
public enum CameraType {
    /**
     * The only value CameraStrategy ever hands out.
     */
    CAMERA_DEFAULT,
    CAMERA_BACKFACE,
    CAMERA_FRONTFACE
}
