/*
 * An exception with only a message, reported to listeners when recognition fails.
 */
package com.microblink.recognition;

/**
 * The recognizer failed.
 */
public class RecognizerError extends Exception {
    public RecognizerError(String message) {
        super(message);
    }
}
