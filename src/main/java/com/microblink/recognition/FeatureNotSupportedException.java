package com.microblink.recognition;

import com.microblink.view.NotSupportedReason;

/**
 * Thrown when a feature of the SDK cannot run on this device or with this licence.
 */
public class FeatureNotSupportedException extends Exception {

    private final NotSupportedReason mReason;

    public FeatureNotSupportedException(NotSupportedReason reason) {
        // The message holds the reason's text; getReason() gives the value itself.
        super("Feature not supported: " + reason);
        mReason = reason;
    }

    public NotSupportedReason getReason() {
        return mReason;
    }
}
