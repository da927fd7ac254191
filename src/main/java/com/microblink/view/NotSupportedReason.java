package com.microblink.view;

/**
 * Why scanning or solving cannot run.
 */
public enum NotSupportedReason {
    UNSUPPORTED_PROCESSOR_ARCHITECTURE,
    UNSUPPORTED_ANDROID_VERSION,
    NO_CAMERA,
    AUTOFOCUS_REQUIRED,
    INVALID_LICENSE_KEY,
    CUSTOM_UI_FORBIDDEN
}
