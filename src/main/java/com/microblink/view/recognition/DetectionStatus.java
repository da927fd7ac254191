package com.microblink.view.recognition;

/**
 * How a detection went.
 */
public enum DetectionStatus {
    /**
     * A detection has only these two outcomes; there is no partial state.
     */
    SUCCESS,
    FAIL
}
