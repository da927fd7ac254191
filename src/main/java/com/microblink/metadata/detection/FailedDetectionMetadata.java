/*
 * Detection metadata whose status is always DetectionStatus.FAIL, with nothing else attached.
 */
package com.microblink.metadata.detection;

import com.microblink.view.recognition.DetectionStatus;

public class FailedDetectionMetadata extends DetectionMetadata {

    public FailedDetectionMetadata() {
        super(DetectionStatus.FAIL);
    }
}
