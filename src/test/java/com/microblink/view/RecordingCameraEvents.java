/*
 * Records the camera view's listener calls in one list in arrival order, as two fixed strings for
 * preview start and permission denial and as the throwable itself for errors; stop and autofocus
 * calls are ignored.
 */
package com.microblink.view;

import android.graphics.Rect;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps what a camera view tells its listener: "preview started", "permission denied" and errors. */
public class RecordingCameraEvents implements CameraEventsListener {

    /**
     * Copy-on-write, so tests can read it while other threads append.
     */
    public final List<Object> heard = new CopyOnWriteArrayList<>();

    @Override
    public void onCameraPreviewStarted() {
        heard.add("preview started");
    }

    @Override
    public void onCameraPreviewStopped() {
    }

    @Override
    public void onError(Throwable error) {
        heard.add(error);
    }

    @Override
    public void onCameraPermissionDenied() {
        heard.add("permission denied");
    }

    @Override
    public void onAutofocusStarted(Rect[] focusAreas) {
    }

    @Override
    public void onAutofocusStopped(Rect[] focusAreas) {
    }

    @Override
    public void onAutofocusFailed() {
    }
}
