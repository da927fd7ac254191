package com.microblink.hardware;

/**
 * Hears whether an operation on the camera succeeded.
 */
public interface SuccessCallback {
    /**
     * Gets false when the camera could not carry out the operation.
     */
    void onOperationDone(boolean success);
}
