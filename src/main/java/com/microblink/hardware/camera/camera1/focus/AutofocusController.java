/*
 * Contract for driving autofocus on a legacy android.hardware.Camera: bind a camera and focus
 * areas, then control focusing through its lifecycle calls.
 */
package com.microblink.hardware.camera.camera1.focus;

import android.graphics.Rect;
import android.hardware.Camera;

public interface AutofocusController {
    boolean isCameraFocused();

    boolean isFocusing();

    void setCamera(Camera camera);

    void setFocusAreas(Rect[] focusAreas);

    void setContinuousMode(boolean continuousMode);

    void start();

    void resume();

    void pause();

    void stop();

    void cancel();

    void dispose();
}
