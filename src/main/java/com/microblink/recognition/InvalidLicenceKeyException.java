package com.microblink.recognition;

/**
 * The licence key does not unlock the library.
 */
public class InvalidLicenceKeyException extends Exception {
    public InvalidLicenceKeyException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public InvalidLicenceKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
