package com.microblink.view;

/**
 * How the preview fits the view: filling it (cropped) or fitting inside it.
 */
public enum CameraAspectMode {
    /**
     * The default: the whole preview shows, with bars where aspects differ.
     */
    ASPECT_FIT,
    ASPECT_FILL
}
