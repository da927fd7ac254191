/*
 * Each preset carries a target preview height in pixels, read through getIdealHeight.
 */
package com.microblink.hardware.camera;

/**
 * The preview resolution to aim for, by its height.
 */
public enum VideoResolutionPreset {
    /**
     * Same target height as the 720p preset.
     */
    VIDEO_RESOLUTION_DEFAULT(720),
    VIDEO_RESOLUTION_480p(480),
    VIDEO_RESOLUTION_720p(720),
    VIDEO_RESOLUTION_1080p(1080),
    /**
     * Integer.MAX_VALUE sets no upper bound, so the largest height available is the target.
     */
    VIDEO_RESOLUTION_MAX_AVAILABLE(Integer.MAX_VALUE);

    private final int idealHeight;

    VideoResolutionPreset(int idealHeight) {
        this.idealHeight = idealHeight;
    }

    public int getIdealHeight() {
        return idealHeight;
    }
}
