package com.microblink.metadata;

import android.support.annotation.Nullable;

import com.microblink.detectors.DetectorResult;

/**
 * Metadata carrying a detector result, which may be absent.
 */
public class DetectionMetadata extends Metadata {

    @Nullable
    private DetectorResult detectionResult;

    /**
     * Null is accepted and is returned unchanged by the getter.
     */
    public DetectionMetadata(@Nullable DetectorResult detectionResult) {
        this.detectionResult = detectionResult;
    }

    /**
     * Retrieves the {@link DetectorResult detection result} this metadata was created with.
     *
     * @return the detection result, or null
     */
    @Nullable
    public DetectorResult getDetectionResult() {
        return detectionResult;
    }
}
