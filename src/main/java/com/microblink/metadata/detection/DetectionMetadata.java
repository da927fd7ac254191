/*
 * Base metadata for detection outcomes, holding the DetectionStatus given at construction.
 * Subclasses attach points or a quadrilateral, or fix the status to FAIL.
 */
package com.microblink.metadata.detection;

import com.microblink.metadata.Metadata;
import com.microblink.view.recognition.DetectionStatus;

public class DetectionMetadata extends Metadata {

    private DetectionStatus detectionStatus;

    public DetectionMetadata(DetectionStatus detectionStatus) {
        this.detectionStatus = detectionStatus;
    }

    public DetectionStatus getDetectionStatus() {
        return detectionStatus;
    }
}
