package com.microblink.detectors;

/**
 * A detector's findings in a frame; the native recognizer fills it, and the app reads none of its content.
 */
public class DetectorResult {
}
