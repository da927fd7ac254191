/*
 * Lists the device orientations; rotate180 maps each one to its opposite.
 */
package com.microblink.hardware.orientation;

/**
 * The orientation of the device.
 */
public enum Orientation {
    ORIENTATION_PORTRAIT,
    ORIENTATION_PORTRAIT_UPSIDE,
    ORIENTATION_LANDSCAPE_LEFT,
    ORIENTATION_LANDSCAPE_RIGHT,
    ORIENTATION_UNKNOWN;

    public Orientation rotate180() {
        switch (this) {
            case ORIENTATION_PORTRAIT:
                return ORIENTATION_PORTRAIT_UPSIDE;
            case ORIENTATION_PORTRAIT_UPSIDE:
                return ORIENTATION_PORTRAIT;
            case ORIENTATION_LANDSCAPE_LEFT:
                return ORIENTATION_LANDSCAPE_RIGHT;
            case ORIENTATION_LANDSCAPE_RIGHT:
                return ORIENTATION_LANDSCAPE_LEFT;
            // Only ORIENTATION_UNKNOWN reaches here and it stays unknown, so applying rotate180
            // twice returns every constant to itself.
            default:
                return ORIENTATION_UNKNOWN;
        }
    }
}
