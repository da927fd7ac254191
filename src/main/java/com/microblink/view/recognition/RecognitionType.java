package com.microblink.view.recognition;

/**
 * How a recognition ended. Parcelled by ordinal.
 */
public enum RecognitionType {
    /**
     * Parcelled by ordinal: reordering or inserting constants changes what stored values mean.
     */
    SUCCESSFUL,
    PARTIAL,
    UNSUCCESSFUL
}
