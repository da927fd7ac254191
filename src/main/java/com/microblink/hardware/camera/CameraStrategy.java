package com.microblink.hardware.camera;

import com.microblink.hardware.accelerometer.ShakeCallback;

/**
 * What the scanning view asks of the camera: which camera, whether it needs autofocus, the resolution, zoom and a
 * limit on the preview's size.
 */
public class CameraStrategy {

    /**
     * Final and never set, so the default camera is always asked for.
     */
    private final CameraType cameraType = CameraType.CAMERA_DEFAULT;
    private boolean autofocusRequired = true;
    private VideoResolutionPreset resolutionPreset = VideoResolutionPreset.VIDEO_RESOLUTION_DEFAULT;
    /**
     * This class has no setter for it, so it stays true.
     */
    private boolean continuousAfSupported = true;
    /**
     * 0 is no zoom. The setter stores the value without clamping it.
     */
    private float zoomLevel = 0f;
    /**
     * Long.MAX_VALUE puts no limit on the preview's size. This class has no setter for it.
     */
    private long maxPreviewPixels = Long.MAX_VALUE;
    private ShakeCallback shakeCallback;

    public CameraType getCameraType() {
        return cameraType;
    }

    public boolean isAutofocusRequired() {
        return autofocusRequired;
    }

    public void setAutofocusRequired(boolean autofocusRequired) {
        this.autofocusRequired = autofocusRequired;
    }

    public VideoResolutionPreset getResolutionPreset() {
        return resolutionPreset;
    }

    public boolean isContinuousAfSupported() {
        return continuousAfSupported;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public long getMaxPreviewPixels() {
        return maxPreviewPixels;
    }

    public void setShakeCallback(ShakeCallback shakeCallback) {
        this.shakeCallback = shakeCallback;
    }

    /** Who hears the device shaking while the camera runs. */
    public ShakeCallback getShakeCallback() {
        return shakeCallback;
    }
}
