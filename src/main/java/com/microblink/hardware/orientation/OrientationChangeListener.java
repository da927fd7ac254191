package com.microblink.hardware.orientation;

/**
 * Hears changes of the device's orientation.
 */
public interface OrientationChangeListener {
    /**
     * Called with the new orientation, which may be ORIENTATION_UNKNOWN.
     */
    void onOrientationChange(Orientation orientation);
}
