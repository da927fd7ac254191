/*
 * A do-nothing autofocus controller: it always reports the camera as focused and never as
 * focusing, and it ignores every call except pause and resume, which toggle a flag.
 */
package com.microblink.hardware.camera.camera1.focus;

import android.graphics.Rect;
import android.hardware.Camera;

public class NullAutofocusController implements AutofocusController {
    /**
     * Volatile, so a toggle from pause or resume on one thread is seen by other threads.
     */
    private volatile boolean enabled = true;

    public NullAutofocusController() {
    }

    @Override
    public boolean isCameraFocused() {
        // Always true, whatever camera or areas were set.
        return true;
    }

    @Override
    public boolean isFocusing() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void setCamera(Camera camera) {
    }

    @Override
    public void setFocusAreas(Rect[] rects) {
    }

    @Override
    public void setContinuousMode(boolean continousMode) {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void pause() {
        this.enabled = false;
    }

    @Override
    public void resume() {
        this.enabled = true;
    }

    @Override
    public void dispose() {
    }
}
