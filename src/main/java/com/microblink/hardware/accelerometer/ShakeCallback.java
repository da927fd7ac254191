package com.microblink.hardware.accelerometer;

/**
 * Hears when the device starts and stops shaking.
 */
public interface ShakeCallback {
    /**
     * Called once when shaking begins, not on every strong reading.
     */
    void onShakingStarted();

    void onShakingStopped();
}
