/*
 * Detection metadata that pairs a detection status with the PointSet that was found. The point set
 * is stored as passed, and getPoints may return null.
 */
package com.microblink.metadata.detection;

import android.support.annotation.Nullable;

import com.microblink.geometry.PointSet;
import com.microblink.view.recognition.DetectionStatus;

public class PointsDetectionMetadata extends DetectionMetadata {

    private PointSet points;

    public PointsDetectionMetadata(DetectionStatus detectionStatus, PointSet points) {
        super(detectionStatus);
        this.points = points;
    }

    @Nullable
    public PointSet getPoints() {
        return points;
    }
}
