package com.microblink.hardware.camera;

/**
 * The camera has fixed focus, while autofocus is required.
 */
public class AutoFocusRequiredButNotSupportedException extends RuntimeException {
    /**
     * Unchecked, so it passes through callers that do not declare it.
     */
    public AutoFocusRequiredButNotSupportedException(String message) {
        super(message);
    }
}
