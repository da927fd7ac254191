package com.microblink.view;

import com.microblink.hardware.orientation.Orientation;

/**
 * Decides which orientations a camera view follows.
 */
public interface OrientationAllowedListener {
    /**
     * Returning false keeps the current orientation; asked only for orientations that differ from
     * it.
     */
    boolean isOrientationAllowed(Orientation orientation);
}
