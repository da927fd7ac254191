package com.microblink.recognition;

/**
 * Where the recognizer is: not set up, waiting for a frame, working on one, or done until asked for the next.
 */
public enum RecognizerStatus {
    /**
     * Listed in the order a recognizer passes through them.
     */
    UNINITIALIZED,
    READY,
    WORKING,
    DONE
}
