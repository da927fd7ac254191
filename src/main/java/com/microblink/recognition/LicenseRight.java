package com.microblink.recognition;

/**
 * What a licence may allow beyond scanning.
 */
public enum LicenseRight {
    /**
     * Granted rights come from native code as ordinals, so the order of these constants matters.
     */
    ALLOW_REMOVE_OVERLAY,
    ALLOW_CUSTOM_UI
}
