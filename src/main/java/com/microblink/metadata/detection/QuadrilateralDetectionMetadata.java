/*
 * Detection metadata that pairs a detection status with a found quadrilateral, kept as passed and
 * possibly null.
 */
package com.microblink.metadata.detection;

import android.support.annotation.Nullable;

import com.microblink.geometry.Quadrilateral;
import com.microblink.view.recognition.DetectionStatus;

public class QuadrilateralDetectionMetadata extends DetectionMetadata {

    private Quadrilateral quadrilateral;

    public QuadrilateralDetectionMetadata(DetectionStatus detectionStatus, Quadrilateral quadrilateral) {
        super(detectionStatus);
        this.quadrilateral = quadrilateral;
    }


    /**
     * The quadrilateral is rendered through its own toString, and through string concatenation it
     * appears as the text null when absent.
     */
    @Override
    public String toString() {
        return "QuadrilateralDetectionMetadata{" +
                "mQuadrilateral=" + quadrilateral +
                '}';
    }

    @Nullable
    public Quadrilateral getQuadrilateral() {
        return quadrilateral;
    }
}
