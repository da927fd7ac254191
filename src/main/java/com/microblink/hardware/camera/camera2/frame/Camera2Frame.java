package com.microblink.hardware.camera.camera2.frame;

import android.media.Image;

import com.microblink.hardware.camera.frame.ICameraFrame;
import com.microblink.secured.Camera2Manager;

/**
 * A camera2 image with what was known when it was taken. Recycling hands the image back to the camera manager,
 * once, and returns the frame to its pool.
 */
public class Camera2Frame implements ICameraFrame {

    private final Camera2FrameFactory pool;
    private Image image;
    private Camera2Manager manager;
    private boolean focused;
    private boolean deviceSteady;
    private long frameId;

    Camera2Frame(Camera2FrameFactory pool) {
        this.pool = pool;
    }

    public void setImage(Image image, Camera2Manager manager) {
        this.image = image;
        this.manager = manager;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setDeviceSteady(boolean deviceSteady) {
        this.deviceSteady = deviceSteady;
    }

    public void setFrameID(long frameId) {
        this.frameId = frameId;
    }

    @Override
    public void recycle() {
        Image released;
        Camera2Manager owner;
        // Image and manager are taken and cleared under the lock, so only one of two concurrent
        // recycle calls sees the image.
        synchronized (this) {
            released = image;
            owner = manager;
            image = null;
            manager = null;
        }
        // A later recycle finds null and does nothing, so the image is released and the frame
        // pooled only once.
        if (released != null) {
            owner.releaseImage(released);
            pool.release(this);
        }
    }
}
