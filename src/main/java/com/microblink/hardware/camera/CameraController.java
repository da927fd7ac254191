/*
 * Contract for a camera backend, also receiving shake events as a ShakeCallback. startPreview
 * takes the device manager, the requested strategy and a callback for preview events. The two
 * getters hand out listeners for a TextureView or a SurfaceView to attach.
 */
package com.microblink.hardware.camera;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.microblink.hardware.DeviceManager;
import com.microblink.hardware.SuccessCallback;
import com.microblink.hardware.accelerometer.ShakeCallback;

/**
 * Drives one camera: preview, focus, zoom, metering and torch.
 */
public interface CameraController extends ShakeCallback {

    /** Hears what happens to the preview. */
    interface CameraErrorCallback {
        void onError(Throwable error);

        /**
         * Reports the preview size the controller settled on, in pixels.
         */
        void onPreviewSizeSelected(int width, int height);

        void onPreviewStarted();

        void onPreviewClosing();
    }

    void dispose();

    void setShakeCallback(ShakeCallback callback);

    void setZoomLevel(float zoomLevel);

    void startPreview(DeviceManager deviceManager, CameraStrategy cameraStrategy, CameraErrorCallback errorCallback);

    void triggerAutofocus();

    void setTorchState(boolean on, SuccessCallback callback);

    void stopPreview();

    boolean isFocusLocked();

    boolean hasFlash();

    /**
     * Boxed, so unlike hasFlash it can return null.
     */
    Boolean isAutofocusSupported();

    boolean isDeviceShaking();

    /**
     * Listener for the TextureView path; getSurfaceHolderCallback serves the SurfaceView path.
     */
    TextureView.SurfaceTextureListener getSurfaceTextureListener();

    SurfaceHolder.Callback getSurfaceHolderCallback();

    void setMeteringRegions(Rect[] regions);

    CameraType getOpenedCameraType();

    boolean isSensorInverted();
}
